/*
 * Shows share targets in a four-column grid at the bottom of the screen and routes taps to a
 * YDShareInvoiceyImpl. Callers must call newInstance(params), then setDialogImpl, then
 * setCallBackFunction, and then showDialog. The params live in a static field shared by every
 * instance, while the handler and callback are instance fields set after construction. A tap
 * delegates to the handler and closes the dialog, and cancel reports state 0 to the JS callback
 * before closing. Every close goes through dismissDialog, which skips the dismiss when the
 * activity is gone or finishing.
 */
package com.cyvirel.eawebview.share.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.cyvirel.eawebview.share.YDShareInvoiceyImpl;
import com.cyvirel.eawebview.share.adapter.EAShareRecycleAdapter;
import com.cyvirel.photo.R;
import com.cyvirel.share.dialog.ShareDialogParams;
import com.cyvirel.share.dialog.ShareGridEventHandler;
import com.cyvirel.share.dialog.ShareIGridalogitemOnclik;
import com.cyvirel.share.dialog.ShareItemVM;
import com.cyvirel.shareutils.databinding.ShareGridDialogBinding;
import com.cyvirel.x5webview.core.interfaces.CallBackFunction;
import com.cyvirel.x5webview.handler.JSCallbackBean;

public class EAShareGridDialog extends DialogFragment implements EAShareRecycleAdapter.OnItemClickListener, ShareGridEventHandler {


    private ShareGridDialogBinding binding;
    private EAShareRecycleAdapter mShareRecycleAdapter;

    /**
     * This field is static, so the most recent newInstance(params) call decides what every
     * instance shows, and the value outlives the fragment.
     */
    private static ShareDialogParams mShareDialogParams;
    private YDShareInvoiceyImpl dialogImpl;
    private CallBackFunction callBackFunction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyle);
    }

    public static EAShareGridDialog newInstance(ShareDialogParams shareDialogParams) {
        EAShareGridDialog.mShareDialogParams = shareDialogParams;
        // Only this overload stores the params. The two-argument overload ignores both of its
        // arguments and returns a fragment with an empty argument bundle.
        return newInstance(shareDialogParams, null);
    }


    /**
     * 创建一个新的fragment
     */
    public static EAShareGridDialog newInstance(ShareDialogParams shareDialogParams,
                                                ShareIGridalogitemOnclik shareIGridalogitemOnclik) {

        EAShareGridDialog fragment = new EAShareGridDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }



    public void setDialogImpl(YDShareInvoiceyImpl shareInvoiceyImpl) {
        this.dialogImpl = shareInvoiceyImpl;
    }

    public void setCallBackFunction(CallBackFunction callBackFunction) {
        this.callBackFunction = callBackFunction;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToParent is true only when a container is given.
        binding = DataBindingUtil.inflate(inflater, com.cyvirel.xinyjr.R.layout.share_grid_dialog, container, container != null);
        binding.setEventHandler(this);


        // The adapter must exist before setAdapter runs.
        initAdapter();
        setAdapter();
        return binding.getRoot();
    }





    public void initAdapter() {
        mShareRecycleAdapter = new EAShareRecycleAdapter(getActivity(), this);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stretches the window to full width, sizes it to its content, pins it to the bottom with
        // the bottom animation style, and ignores touches outside the dialog.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setWindowAnimations(com.cyvirel.xinyjr.R.style.DialogStyle_BottomAnimation);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
        getDialog().setCanceledOnTouchOutside(false);
        // Matches the guard in setAdapter: a dialog with nothing to show closes itself right away.
        if (mShareDialogParams == null || dialogImpl == null) {
            dismissDialog();
        }

    }

    public void showDialog(Activity activity) {
        showDialog(activity, "");
    }

    public void showDialog(Activity activity, String tag) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        try {
            super.show(fragmentManager, tag);
        } catch (IllegalStateException e) {
            //解决java.lang.IllegalStateException: Can not perform this action after onSaveInstanceState异常
        }
    }


    public void setAdapter() {
        // A dialog the system re-created (after a rotation or process death) has no dialogImpl,
        // and after process death no params either: it shows nothing, and onActivityCreated
        // closes it.
        if (mShareDialogParams == null || dialogImpl == null) {
            return;
        }
        // With four columns, the poster list's four items fill one row, and the mini-program
        // list's three items leave the last cell of the row empty.
        binding.recylerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mShareRecycleAdapter.setList(mShareDialogParams.getShareItemVMS());
        binding.recylerView.setAdapter(mShareRecycleAdapter);
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        binding.moneyLayout.removeAllViews();
    }


    @Override
    public void cancel() {
        JSCallbackBean bean = new JSCallbackBean();
        bean.state = 0;
        String json = JSON.toJSONString(bean);
        if (callBackFunction != null) {
            callBackFunction.onCallBack(json);
        }
        dismissDialog();
    }

    @Override
    public void onItemClick(View view) {

        // The clicked view is mapped back to its adapter position. An item without a map is
        // ignored, and the dialog stays open.
        int position = binding.recylerView.getChildAdapterPosition(view);
        if (mShareDialogParams.getShareItemVMS().get(position).getMap() == null) {
            return;
        }
        // The handler runs first and holds its own activity reference, so image loads it starts
        // keep running after the dialog closes.
        dialogImpl.onItemClick(view, position, mShareDialogParams.getShareItemVMS().get(position));

        this.dismissDialog();


    }


    public void dismissDialog() {
        // dismissAllowingStateLoss lets the close go through even after state has been saved. When
        // there is no activity, or it is finishing, the call is skipped.
        if (getActivity() != null && !getActivity().isFinishing()) {
            super.dismissAllowingStateLoss();
        }
    }

    private void onItemClick(int position) {
    }
}
