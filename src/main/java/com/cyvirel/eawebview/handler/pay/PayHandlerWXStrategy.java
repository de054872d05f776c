/*
 * Starts a WE_CHAT_PAY payment for the current activity, either a native order or a mini program
 * route, and reports the result to the page as JSON through the bridge callback. doStrategy reads
 * all order and mini program fields up front and chooses the sub pay type from type. It validates
 * only the fields that the chosen flow needs, then builds a BasePay whose listener maps finish,
 * error and cancel to status codes. A missing client ends with state -1. Otherwise the BasePay is
 * registered with the PayLifeCycleObserver for AppCompatActivity hosts, and pay() runs later
 * through the param's Handler.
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

public class PayHandlerWXStrategy implements IUiBridgeHandlerStrategy {
    /**
     * Because PayHandler caches this strategy, the same observer serves every payment and holds
     * only the most recent BasePay.
     */
    private final PayLifeCycleObserver mPayLifecycleObserver = new PayLifeCycleObserver();

    @Override
    public void doStrategy(BridgeHandlerParam param, BridgeHandlerParserModel bridgeHandlerParserModel, CallBackFunction callback) {
        JSONObject paramsObj = bridgeHandlerParserModel.getParamsObj();
        if (paramsObj == null){
            return;
        }

        Activity activity = ActivityManager.INSTANCE.getCurrentActivity();
        String orderAppId = paramsObj.getString("appId");
        String orderPartnerId = paramsObj.getString("partnerId");
        String orderPrepayId = paramsObj.getString("prepayId");
        String orderPackage = paramsObj.getString("package");
        String orderNonceStr = paramsObj.getString("nonceStr");
        String orderTimeStamp = paramsObj.getString("timeStamp");
        String orderSign = paramsObj.getString("sign");
        // userName and path are used only by the mini program flow, and the order fields only by
        // the native flow.
        String miniAppId = paramsObj.getString("userName");
        String miniPath = paramsObj.getString("path");
        String type = paramsObj.getString("type");
        Handler handler = param.getHandler();
        if (activity == null || handler == null) {
            return;
        }

        int subPayType;
        BasePay.PayParameter payParameter;
        // An empty or "0" type selects the native order flow; any other value selects
        // WE_CHAT_PAY_SUB_HF with the mini program parameters.
        if (TextUtils.isEmpty(type) || type.equals("0")) {
            subPayType = BasePay.SubPayType.WE_CHAT_PAY_NATIVE;
            // Any empty order field in this list ends the request before a BasePay is built, and
            // the page gets no reply; appId is passed on without this check.
            if (TextUtils.isEmpty(orderPartnerId) || TextUtils.isEmpty(orderPrepayId)
                    || TextUtils.isEmpty(orderPackage) || TextUtils.isEmpty(orderNonceStr)
                    || TextUtils.isEmpty(orderTimeStamp) || TextUtils.isEmpty(orderSign)) {
                return;
            }
            payParameter = new BasePay.PayParameter().weChatParameter(orderAppId, orderPartnerId, orderPrepayId, orderPackage,
                    orderNonceStr, orderTimeStamp, orderSign);
        } else {
            subPayType = BasePay.SubPayType.WE_CHAT_PAY_SUB_HF;
            // The mini program flow needs both userName and path; if either is empty, the page
            // likewise gets no reply.
            if (TextUtils.isEmpty(miniAppId) || TextUtils.isEmpty(miniPath)) {
                return;
            }
            payParameter = new BasePay.PayParameter().weChatMiniProgramParameter(miniAppId, miniPath);
        }

        final BasePay basePay = new BasePay.PayBuilder().activity(activity).payType(BasePay.PayType.WE_CHAT_PAY).subPayType(subPayType)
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
            notifyToJsProgress(-1, "未安装微信客户端", callback);
            return;
        }

        // For other activity types no observer is added, so nothing in this class calls release.
        if (activity instanceof AppCompatActivity) {
            mPayLifecycleObserver.setBasePay(basePay);
            ((AppCompatActivity)activity).getLifecycle().addObserver(mPayLifecycleObserver);
        }

        // pay() runs on the Handler's thread after doStrategy returns, so the observer is
        // registered before payment begins.
        handler.post(new Runnable() {
            @Override
            public void run() {
                basePay.pay();
            }
        });
    }

    /**
     * Uses the same status mapping as the ALI_PAY strategy: 0 for finished, 1 for an error or
     * cancel, and -1 when the client is missing.
     */
    private void notifyToJsProgress(int statusCode, String msg, CallBackFunction callBackFunction) {
        JSCallbackBean bean = new JSCallbackBean();
        bean.state = statusCode;
        bean.msg = msg;
        callBackFunction.onCallBack(JSON.toJSONString(bean));
    }
}
