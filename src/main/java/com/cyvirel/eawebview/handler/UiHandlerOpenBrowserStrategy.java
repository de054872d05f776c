/*
 * Opens the page's url parameter in an outside app that can view it. Missing parameters, an empty
 * url, no current activity or no handler end the request silently. Otherwise an ACTION_VIEW intent
 * is built and started on the bridge handler.
 */
package com.cyvirel.eawebview.handler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.ea.net.utils.ToastUtils;
import com.cyvirel.common.utils.ActivityManager;
import com.cyvirel.x5webview.core.interfaces.CallBackFunction;
import com.cyvirel.x5webview.handler.BridgeHandlerParam;
import com.cyvirel.x5webview.handler.BridgeHandlerParserModel;
import com.cyvirel.x5webview.handler.ui.IUiBridgeHandlerStrategy;

public class UiHandlerOpenBrowserStrategy implements IUiBridgeHandlerStrategy {

    @Override
    public void doStrategy(BridgeHandlerParam bridgeHandlerParam, BridgeHandlerParserModel bridgeHandlerParserModel, CallBackFunction callBackFunction) {
        if (bridgeHandlerParserModel == null || bridgeHandlerParserModel.getParamsObj() == null) {
            return;
        }
        final Activity activity = ActivityManager.INSTANCE.getCurrentActivity();
        String url = bridgeHandlerParserModel.getParamsObj().getString("url");
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Handler handler = bridgeHandlerParam.getHandler();
        if (handler != null && activity != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // With no component and no selector the intent stays implicit, so the system
                    // picks the receiving app from the URI alone.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    // When no installed app resolves the intent, a toast says no app can open it
                    // and nothing is started.
                    if (intent.resolveActivity(activity.getPackageManager()) == null) {
                        ToastUtils.show("未找到可以打开此文件类型的应用");
                    } else {
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }
}
