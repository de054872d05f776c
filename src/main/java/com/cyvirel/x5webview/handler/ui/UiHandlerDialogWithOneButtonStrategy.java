/*
 * Shows the one-button dialog on the UI thread when the context is an Activity, and answers the
 * page only when its button is tapped.
 */
package com.cyvirel.x5webview.handler.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvirel.common.handler.MainLooper;
import com.cyvirel.x5webview.R;
import com.cyvirel.x5webview.core.interfaces.CallBackFunction;
import com.cyvirel.x5webview.databinding.UiHandlerDialogWithOneButtonBinding;
import com.cyvirel.x5webview.handler.BridgeHandlerParam;
import com.cyvirel.x5webview.handler.BridgeHandlerParserModel;
import com.cyvirel.x5webview.handler.JSCallbackBean;

/**
 * params {"title", "content", "buttonText"}: a dialog with one button; the tap closes it and
 * answers the page with state 0.
 */
public class UiHandlerDialogWithOneButtonStrategy implements IUiBridgeHandlerStrategy {

    @Override
    public void doStrategy(BridgeHandlerParam bridgeHandlerParam, BridgeHandlerParserModel bridgeHandlerParserModel, CallBackFunction callBackFunction) {
        final Context context = bridgeHandlerParam.getContext();
        // A missing params object becomes empty, so every getString below gives null.
        final JSONObject params = bridgeHandlerParserModel.getParamsObj() == null ? new JSONObject() : bridgeHandlerParserModel.getParamsObj();
        // A non-Activity context returns with no dialog and no answer.
        if (!(context instanceof Activity)) {
            return;
        }
        MainLooper.runOnUiThread(() -> {
            // Checked on the UI thread because the activity can start finishing between posting
            // and running.
            if (((Activity) context).isFinishing()) {
                return;
            }
            final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
            UiHandlerDialogWithOneButtonBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.ui_handler_dialog_with_one_button, null, false);
            String title = params.getString("title");
            // An empty or missing title hides the title view instead of showing a blank line.
            binding.tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            binding.tvTitle.setText(title);
            binding.tvContent.setText(params.getString("content"));
            // Without buttonText, the layout's own button label stays.
            if (!TextUtils.isEmpty(params.getString("buttonText"))) {
                binding.tvConfirm.setText(params.getString("buttonText"));
            }
            binding.tvConfirm.setOnClickListener(v -> {
                // The dialog is dismissed first, and then the page is answered with a default
                // JSCallbackBean.
                dialog.dismiss();
                callBackFunction.onCallBack(JSON.toJSONString(new JSCallbackBean<>()));
            });
            // Back and outside taps cannot close it, so within the dialog the button is the only
            // way out.
            dialog.setCancelable(false);
            dialog.setContentView(binding.getRoot());
            dialog.show();
        });
    }
}
