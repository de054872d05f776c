/*
 * Shows a centered, non-cancelable permission prompt built from the
 * permission_dialog_permission_native layout and reports button presses to a
 * DialogInterface.OnClickListener. Display values live in a PermissionDialogEntity: updateDialog
 * rewrites them from the necessary flag and the EAPermissions dialog config, and updateViewState
 * copies them onto the views. The layout is inflated only in onCreate, so updateDialog calls made
 * earlier just store values, which onCreate then applies. In necessary mode the cancel button is
 * hidden and confirming leaves the dialog open.
 */
package com.cyvirel.permission.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyvirel.permission.EAPermissions;
import com.cyvirel.permission.R;
import com.cyvirel.permission.model.PermissionDialogEntity;
import com.cyvirel.permission.utils.PermissionInstanceUtils;

public class PermissionDialog extends Dialog {
    private DialogInterface.OnClickListener mListener;

    private PermissionDialogEntity mViewModel;

    /** 是否 必要权限*/
    private boolean mIsNecessary = false;

    private View dialogPermissionView;

    public PermissionDialog(Context context, OnClickListener listener) {
        super(context, R.style.PermissionDialogStyle);
        mListener = listener;
        mViewModel = new PermissionDialogEntity();
    }

    /**
     * isOnlyFail also becomes the necessary flag, which decides whether confirm dismisses the
     * dialog.
     */
    public PermissionDialog(Context context, String content, boolean isOnlyFail, OnClickListener listener) {
        super(context, R.style.PermissionDialogStyle);
        mListener = listener;
        mViewModel = new PermissionDialogEntity(content, isOnlyFail);
        mIsNecessary = isOnlyFail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 默认点击不能消失
        setCancelable(false);
        setContentView(dialogPermissionView = getLayoutInflater().inflate(R.layout.permission_dialog_permission_native, null, false));
        updateViewState();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            // Darkens whatever is behind the dialog by 65%.
            lp.dimAmount = 0.65f;
            window.setAttributes(lp);
        }
    }

    public void updateDialog(String content, boolean isNecessary) {
        this.mIsNecessary = isNecessary;
        // For a necessary request the caller's content is replaced by the fixed message.
        mViewModel.content = mIsNecessary ? "为正常使用示例应用，请允许打开必要权限。" : content;
        mViewModel.cancelBtnVisible = mIsNecessary ? View.GONE : View.VISIBLE;
        // Resources come from PermissionInstanceUtils.INSTANCE, not from the dialog's own context.
        Resources resources = PermissionInstanceUtils.INSTANCE.getResources();
        int themeColor = EAPermissions.permissionDialogConfig.getThemeColor();
        // Necessary dialogs use the configured theme color instead of white.
        mViewModel.confirmTextColor = !isNecessary ? Color.WHITE : themeColor;
        Drawable btnBackground = EAPermissions.permissionDialogConfig.getBtnBackground();
        // Necessary dialogs use the bottom background shape; others use the configured button
        // background.
        mViewModel.confirmBackground = isNecessary ?
                resources.getDrawable(R.drawable.shape_permission_bottom_bg)
                : btnBackground;
        updateViewState();
    }

    private void updateViewState() {
        // Null until onCreate has inflated the layout, so earlier updates only change the entity.
        if (dialogPermissionView != null) {
            TextView contentView = (TextView) dialogPermissionView.findViewById(R.id.tv_content);
            contentView.setText(mViewModel.getContent());

            TextView confirm = (TextView) dialogPermissionView.findViewById(R.id.tv_confirm);
            confirm.setTextColor(mViewModel.getConfirmTextColor());
            confirm.setBackground(mViewModel.getConfirmBackground());
            // Each update sets a new listener, replacing the previous one.
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickConfirm();
                }
            });

            TextView cancel = (TextView) dialogPermissionView.findViewById(R.id.tv_cancel);
            cancel.setVisibility(mViewModel.getCancelBtnVisible());
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickCancel();
                }
            });
        }

    }


    /**
     * 关闭弹窗 并调用取消监听
     */
    public void onClickCancel() {
        dismiss();
        if (mListener != null) {
            // The listener receives BUTTON_NEGATIVE after the dialog is already dismissed.
            mListener.onClick(this, BUTTON_NEGATIVE);
        }
    }

    /**
     * 确定后的点击回调方法
     */
    public void onClickConfirm() {
        // 非必要权限的弹窗点击后关闭, 必要权限的弹窗保持显示
        if (!mIsNecessary){
            dismiss();
        }
        // The listener receives BUTTON_POSITIVE in both modes; in necessary mode the dialog is
        // still showing when it is called.
        if (mListener != null) {
            mListener.onClick(this, BUTTON_POSITIVE);
        }
    }

}
