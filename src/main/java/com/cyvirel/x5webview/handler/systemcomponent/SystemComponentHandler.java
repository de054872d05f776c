/*
 * Lets the page open the phone dialer or the SMS composer. handle parses the bridge string and
 * sends "call" or "message" to the matching method. Both methods start an activity from the
 * current Activity that ActivityManager reports, with the page-given telephone number. They then
 * reply with an empty serialized JSCallbackBean. If there is no current Activity, they return
 * without replying.
 */
package com.cyvirel.x5webview.handler.systemcomponent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvirel.common.utils.ActivityManager;
import com.cyvirel.x5webview.core.interfaces.CallBackFunction;
import com.cyvirel.x5webview.handler.BridgeHandlerParser;
import com.cyvirel.x5webview.handler.BridgeHandlerParserModel;
import com.cyvirel.x5webview.handler.DefaultHandler;
import com.cyvirel.x5webview.handler.JSCallbackBean;

public class SystemComponentHandler extends DefaultHandler{
    public static final String HANDLER_NAME = "systemComponentHandler";

    public static final String CALL = "call";
    public static final String MESSAGE = "message";

    @Override
    public void handle(String param, CallBackFunction callBackFunction) throws Exception {
        BridgeHandlerParserModel model = BridgeHandlerParser.convert(param);
        if(model==null) return;

        String apiName = model.getApiName();
        // A null or empty apiName returns before any params are read, and no reply is sent.
        if(TextUtils.isEmpty(apiName)) {
            return;
        }
        JSONObject  paramsObj   = model.getParamsObj();
        switch (apiName) {
            case CALL:
                call(paramsObj, callBackFunction);
                break;
            case MESSAGE:
                message(paramsObj, callBackFunction);
                break;
            default:
        }
    }

    public void call(JSONObject params, CallBackFunction callBackFunction){
        // With no current Activity, no intent is started and the callback is never invoked.
        Activity activity = ActivityManager.INSTANCE.getCurrentActivity();
        if(activity==null){
            return;
        }
        String telephone = params.getString("telephone");

        // ACTION_DIAL opens the dialer with the number filled in but does not place the call. For
        // example, telephone "123" gives the URI "tel:123".
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + telephone));
        // FLAG_ACTIVITY_NEW_TASK is set on the dial intent only. The message intent is started
        // without it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // The reply is sent only after startActivity returns. It carries a default JSCallbackBean
        // with no data.
        callBackFunction.onCallBack(JSON.toJSONString(new JSCallbackBean<>()));
    }

    public void message(JSONObject params, CallBackFunction callBackFunction){
        Activity activity = ActivityManager.INSTANCE.getCurrentActivity();
        if(activity==null){
            return;
        }
        String telephone = params.getString("telephone");
        String content = params.getString("content");

        // The smsto URI addresses the number, and the sms_body extra fills the composer with the
        // page's content text. The user still sends the message.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("smsto:" + telephone));
        intent.putExtra("sms_body", content);
        activity.startActivity(intent);
        callBackFunction.onCallBack(JSON.toJSONString(new JSCallbackBean<>()));
    }


    @Override
    public String getHandlerName() {
        return HANDLER_NAME;
    }
}
