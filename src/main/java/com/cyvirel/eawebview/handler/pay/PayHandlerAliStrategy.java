/*
 * Starts an ALI_PAY payment for the current activity and reports the outcome to the page as JSON
 * through the bridge callback. doStrategy reads sign, alipayUrl and type, picks the sub pay type,
 * and builds a BasePay whose listener maps finish, error and cancel to status codes. If
 * checkInstalled fails, it reports that to the page and stops. Otherwise the BasePay is handed to
 * the PayLifeCycleObserver so it is released when an AppCompatActivity is destroyed, and pay()
 * runs later through the param's Handler.
 */
package com.cyvirel.eawebview.handler.pay;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvirel.common.utils.ActivityManager;
import com.cyvirel.eawebview.pay.BasePay;
import com.cyvirel.x5webview.core.interfaces.CallBackFunction;
import com.cyvirel.x5webview.handler.BridgeHandlerParam;
import com.cyvirel.x5webview.handler.BridgeHandlerParserModel;
import com.cyvirel.x5webview.handler.JSCallbackBean;
import com.cyvirel.x5webview.handler.ui.IUiBridgeHandlerStrategy;

public class PayHandlerAliStrategy implements IUiBridgeHandlerStrategy {
    /**
     * There is one observer per strategy instance; because PayHandler caches strategies, the same
     * observer is reused across payments and holds the most recent BasePay.
     */
    private final PayLifeCycleObserver mPayLifecycleObserver = new PayLifeCycleObserver();

    @Override
    public void doStrategy(BridgeHandlerParam param, BridgeHandlerParserModel bridgeHandlerParserModel, CallBackFunction callback) {
        JSONObject jsonObject = bridgeHandlerParserModel.getParamsObj();
        if (jsonObject == null){
            return;
        }

        Activity activity = ActivityManager.INSTANCE.getCurrentActivity();
        String sign = jsonObject.getString("sign");
        String alipayUrl = jsonObject.getString("alipayUrl");
        String type = jsonObject.getString("type");
        Handler handler = param.getHandler();
        if (activity == null || handler == null) {
            return;
        }

        int subPayType;
        // An empty or "0" type selects the native flow and sends sign as the payment parameter in
        // place of alipayUrl; any other value, for example "1", selects ALI_PAY_SUB_HF and uses
        // alipayUrl as given.
        if (TextUtils.isEmpty(type) || type.equals("0")) {
            subPayType = BasePay.SubPayType.ALI_PAY_SUB_NATIVE;
            alipayUrl = sign;
        } else {
            subPayType = BasePay.SubPayType.ALI_PAY_SUB_HF;
        }

        BasePay.PayParameter payParameter = new BasePay.PayParameter().aliParameter(alipayUrl);
        final BasePay basePay = new BasePay.PayBuilder().activity(activity).payType(BasePay.PayType.ALI_PAY).subPayType(subPayType)
                .parameters(payParameter).listener(new BasePay.PayResultListener() {
                    @Override
                    public void onPayFinished() {
                        notifyToJsProgress(0, "", callback);
                    }

                    @Override
                    public void onPayError(String msg) {
                        notifyToJsProgress(1, msg, callback);
                    }

                    @Override
                    public void onPayCanceled() {
                        notifyToJsProgress(1, "用户取消支付", callback);
                    }
                }).build();

        // Here the page receives state -1 and pay is never posted.
        if (!basePay.checkInstalled()) {
            notifyToJsProgress(-1, "未安装支付宝客户端", callback);
            return;
        }

        // For other activity types no observer is added, so nothing in this class calls release.
        if (activity instanceof AppCompatActivity) {
            mPayLifecycleObserver.setBasePay(basePay);
            ((AppCompatActivity)activity).getLifecycle().addObserver(mPayLifecycleObserver);
        }

        // pay() runs on the Handler's thread after doStrategy returns, so the observer is already
        // registered when payment begins.
        handler.post(new Runnable() {
            @Override
            public void run() {
                basePay.pay();
            }
        });
    }

    /**
     * Wraps the status and message in a JSCallbackBean and sends its JSON; 0 means finished, 1
     * means an error or a user cancel, and -1 means the client is missing.
     */
    private void notifyToJsProgress(int statusCode, String msg, CallBackFunction callBackFunction) {
        JSCallbackBean bean = new JSCallbackBean();
        bean.state = statusCode;
        bean.msg = msg;
        callBackFunction.onCallBack(JSON.toJSONString(bean));
    }
}
