/*
 * Bottom dialog offering take photo, choose from album, or cancel. onCreate inflates the binding,
 * styles the window and wires the three buttons. Each photo button dismisses the dialog and then
 * calls the listener given to setIconListener, so a listener has to be set before either button is
 * tapped.
 */
package com.cyvirel.eawebview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.cyvirel.photo.R;
import com.cyvirel.xinyjr.databinding.EaHeadDialogSelectorBinding;

/**
 * PictureIconDialog 头像选择
 */

public class PictureIconDialog extends Dialog {

    /**
     * Read only when a button is clicked, so it may be set any time before then, including in a
     * subclass's onCreate after super.onCreate.
     */
    private ClickIconListener iconListener;

    public void setIconListener(ClickIconListener iconListener) {
        this.iconListener = iconListener;
    }

    public PictureIconDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent; the size comes from the window attributes applied in
        // setAttributes.
        EaHeadDialogSelectorBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(getContext()), com.cyvirel.xinyjr.R.layout.ea_head_dialog_selector, null, false);
        setContentView(binding.getRoot());
        //添加属性
        setAttributes();
        //按钮事件
        addEvents(binding);

    }


    private void addEvents(EaHeadDialogSelectorBinding binding) {
        binding.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //拍照
        binding.tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so any screen the listener
                // opens is not covered by the dialog.
                dismiss();
                iconListener.onClickTakePhoto();
            }
        });
        //相册选择
        binding.tvSelectPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                iconListener.onClickSelectPhoto();
            }
        });

    }

    /**
     * 添加属性
     */
    private void setAttributes() {
        Window window = getWindow();
        if (window != null) {
            // Pins the dialog to the bottom at full width and content height, dimming what lies
            // behind to 65%. Zeroing the decor view's padding lets the content reach the screen
            // edges.
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(com.cyvirel.xinyjr.R.style.DialogStyle_BottomAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.dimAmount = 0.65f;
            window.setAttributes(params);
        }
    }

    public interface ClickIconListener {
        void onClickTakePhoto();

        void onClickSelectPhoto();

    }

}
