/*
 * Maps an operation name sent from the page to the strategy that carries it out, and falls back to
 * the base UiHandler for names not matched here. Most names get their own strategy class, while
 * cookie syncing and the in-app check are answered by inline strategies. notifyToJsProgress packs
 * a state and a message into a JSCallbackBean and returns it to the page as JSON.
 */
package com.cyvirel.eawebview.handler;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.fastjson.JSON;
import com.cyvirel.x5webview.core.interfaces.CallBackFunction;
import com.cyvirel.x5webview.handler.BridgeHandlerParam;
import com.cyvirel.x5webview.handler.BridgeHandlerParserModel;
import com.cyvirel.x5webview.handler.JSCallbackBean;
import com.cyvirel.x5webview.handler.ui.IUiBridgeHandlerStrategy;

public class UiHandler extends com.cyvirel.x5webview.handler.ui.UiHandler {
    /**
     * Operation names the page can send. Each is compared with TextUtils.equals, so a null
     * operateType matches none of them and goes to the base class.
     */
    public final String DOWNLOAD_FILE = "downloadFile";
    public final String OPEN_BROWSER = "openBrowser";
    public final String SYNC_COOKIE = "syncCookie";
    public final String OPEN_ALI_PAY_APP = "openAliPayApp";
    public final String IS_APP = "isApp";
    public final String APP_VERSION = "getAppVersion";
    public final String DOWNLOAD_APP = "downloadApp";

    @Override
    public IUiBridgeHandlerStrategy createUiHandlerStrategy(String operateType) {
        Log.d("DEV", "createUiHandlerStrategy: " + operateType);
        if (TextUtils.equals(operateType, "share")) {
            return new UiHandlerShareStrategy();
        } else if (TextUtils.equals(operateType, SYNC_COOKIE)) {
            return new IUiBridgeHandlerStrategy() {
                @Override
                public void doStrategy(BridgeHandlerParam bridgeHandlerParam, BridgeHandlerParserModel bridgeHandlerParserModel, CallBackFunction callBackFunction) {
                    // From API 21 CookieManager.flush writes cookies to storage, and older
                    // releases use CookieSyncManager instead. No reply is sent to the page.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        CookieManager.getInstance().flush();
                    } else {
                        CookieSyncManager.getInstance().sync();
                    }
                }
            };
        } else if (TextUtils.equals(operateType, DOWNLOAD_FILE)) {
            return new UiHandlerDownloadFileStrategy();
        } else if (TextUtils.equals(operateType, OPEN_BROWSER)) {
            return new UiHandlerOpenBrowserStrategy();
        } else if (TextUtils.equals(operateType, OPEN_ALI_PAY_APP)) {
            return new UiHandlerOpenAliStrategy();
        } else if (TextUtils.equals(operateType, IS_APP)) {
            return new IUiBridgeHandlerStrategy() {
                @Override
                public void doStrategy(BridgeHandlerParam bridgeHandlerParam, BridgeHandlerParserModel bridgeHandlerParserModel, CallBackFunction callBackFunction) {
                    // Replies with state 1 and a message saying it is in the app, whatever
                    // parameters came with the call.
                    notifyToJsProgress(1, "在APP中", callBackFunction);
                }
            };
        } else if (TextUtils.equals(operateType, APP_VERSION)) {
            return new UiHandlerAppVersionStrategy();
        } else if (TextUtils.equals(operateType, DOWNLOAD_APP)) {
            return new UiHandlerUpgradeStrategy();
        }
        return super.createUiHandlerStrategy(operateType);
    }

    private void notifyToJsProgress(int state, String msg, CallBackFunction callBackFunction) {
        // With no callback from the page nothing is sent.
        if (null != callBackFunction) {
            JSCallbackBean statueBean = new JSCallbackBean();
            statueBean.state = state;
            statueBean.msg = msg;
            callBackFunction.onCallBack(JSON.toJSONString(statueBean));
        }
    }


}
