/*
 * Answers the page's version query with the app's version name, version code and device type. The
 * reply is built on the handler taken from the bridge parameters and sent as a JSCallbackBean with
 * state 1, whose data is a Version.
 */
package com.cyvirel.eawebview.handler;

import android.app.Activity;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.cyvirel.common.Platform;
import com.cyvirel.common.utils.ActivityManager;
import com.cyvirel.x5webview.core.interfaces.CallBackFunction;
import com.cyvirel.x5webview.handler.BridgeHandlerParam;
import com.cyvirel.x5webview.handler.BridgeHandlerParserModel;
import com.cyvirel.x5webview.handler.JSCallbackBean;
import com.cyvirel.x5webview.handler.ui.IUiBridgeHandlerStrategy;
import com.google.gson.annotations.Expose;

public class UiHandlerAppVersionStrategy implements IUiBridgeHandlerStrategy {
    @Override
    public void doStrategy(BridgeHandlerParam bridgeHandlerParam, BridgeHandlerParserModel bridgeHandlerParserModel, CallBackFunction callBackFunction) {
        // With no current activity or no handler the page's callback is never called.
        final Activity activity = ActivityManager.INSTANCE.getCurrentActivity();
        if (activity == null) {
            return;
        }
        Handler handler = bridgeHandlerParam.getHandler();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JSCallbackBean bean = new JSCallbackBean();
                    bean.state = 1;
                    // The integer version code is sent as a string; for example 42 becomes "42".
                    bean.data = new Version(Platform.getVersionName(activity), String.valueOf(Platform.getVersionCode(activity)));
                    callBackFunction.onCallBack(JSON.toJSONString(bean));
                }
            });
        }
    }

    private static class Version {
        @Expose
        public String versionName;

        @Expose
        public String versionCode;

        /**
         * The same value in every reply from this strategy.
         */
        @Expose
        public String deviceType = "Android";

        public Version(String versionName, String versionCode) {
            this.versionName = versionName;
            this.versionCode = versionCode;
        }
    }
}
