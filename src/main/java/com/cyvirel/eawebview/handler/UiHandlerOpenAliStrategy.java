/*
 * Opens the payment app named by ALI_PAY_PACKAGE_NAME when the page asks. On the bridge handler it
 * checks that the package is installed. If it is, it starts that app's launcher activity directly;
 * if not, it replies with state 0 and a not-installed message. A successful launch sends no reply.
 */
package com.cyvirel.eawebview.handler;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.cyvirel.common.utils.ActivityManager;
import com.cyvirel.x5webview.core.interfaces.CallBackFunction;
import com.cyvirel.x5webview.handler.BridgeHandlerParam;
import com.cyvirel.x5webview.handler.BridgeHandlerParserModel;
import com.cyvirel.x5webview.handler.JSCallbackBean;
import com.cyvirel.x5webview.handler.ui.IUiBridgeHandlerStrategy;

public class UiHandlerOpenAliStrategy implements IUiBridgeHandlerStrategy {
    private static final String ALI_PAY_PACKAGE_NAME = "com.eg.android.AlipayGphone";

    @Override
    public void doStrategy(BridgeHandlerParam bridgeHandlerParam, BridgeHandlerParserModel bridgeHandlerParserModel, CallBackFunction callBackFunction) {
        // With no current activity or no handler the request is dropped with no reply.
        final Activity activity = ActivityManager.INSTANCE.getCurrentActivity();
        if (activity == null) {
            return;
        }
        Handler handler = bridgeHandlerParam.getHandler();
        if (handler != null && activity != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    boolean isInstall = checkInstalled(activity);
                    if (isInstall) {
                        try {
                            // Explicit MAIN/LAUNCHER intent for a fixed component. If it can't be
                            // started, the exception is printed and the page gets no reply.
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            ComponentName cmp = new ComponentName(ALI_PAY_PACKAGE_NAME, "com.alipay.mobile.quinox.LauncherActivity");
                            intent.setComponent(cmp);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        notifyToJsProgress(0, "未安装支付宝客户端", callBackFunction);
                    }
                }
            });
        }
    }

    private void notifyToJsProgress(int state, String msg, CallBackFunction callBackFunction) {
        // Same reply shape as the other strategies: state and msg serialized to JSON.
        JSCallbackBean statueBean = new JSCallbackBean();
        statueBean.state = state;
        statueBean.msg = msg;
        callBackFunction.onCallBack(JSON.toJSONString(statueBean));
    }

    /**
     * 判断是否安装支付宝客户端
     *
     * @return true 已安装
     */
    private boolean checkInstalled(Activity activity) {
        // getPackageInfo throws NameNotFoundException when the package is absent, which becomes
        // false; any normal return means it is installed.
        try {
            activity.getPackageManager().getPackageInfo(ALI_PAY_PACKAGE_NAME,
                    PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
