/*
 * Drives the app from its launch intent through the privacy dialog to the web page, then talks to
 * that page's bridge through WebPageHost's static helpers. launch must run first: it fills
 * activity and privacyDialog. agree needs the dialog and fills fragment and webView, which
 * pageCalls and reply need in turn. pageCalls always uses callback id cb, and reply polls for a
 * response to that id.
 */
package com.cyvirel.xinyjr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvirel.eawebview.WebFragment;
import com.cyvirel.x5webview.WebPageHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app from its launcher entry, as the home screen does, and plays the page's side of
 * the bridge: what the page queues is handed to the fetch a wvjbscheme URL starts, and what native
 * code sends is read from evaluateJavascript.
 */
public abstract class AppHost {
    /**
     * The prefix WebPageHost.toPage asserts; reply checks it first, so a script of another kind is
     * skipped instead of failing the test.
     */
    private static final String TO_PAGE = "WebViewJavascriptBridge._handleMessageFromNative(";

    protected final Application app = RuntimeEnvironment.getApplication();
    protected MainActivity activity;
    protected Dialog privacyDialog;
    protected WebFragment fragment;
    protected WebView webView;

    /** The launcher activity, created and resumed: the privacy dialog shows. */
    protected void launch() {
        // The intent comes from the manifest's launcher entry and is handed to MainActivity, which
        // sees the intent the home screen would send.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // The last dialog shown once setup has run is taken as the privacy dialog.
        privacyDialog = ShadowDialog.getLatestDialog();
    }

    /** Checks both boxes and taps Agree: the web page shows. */
    protected void agree() {
        ((CheckBox) privacyDialog.findViewById(R.id.cb_agreement)).setChecked(true);
        ((CheckBox) privacyDialog.findViewById(R.id.cb_privacy)).setChecked(true);
        privacyDialog.findViewById(R.id.btn_agree).performClick();
        // Drained before the lookup, so any fragment transaction Agree queued has already run.
        idle();
        fragment = (WebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        webView = fragment.mWebView;
    }

    public static void idle() {
        WebPageHost.idle();
    }

    /** The page calls apiName of handlerName with params (JSON) and waits for callbackId "cb". */
    protected void pageCalls(String handlerName, String apiName, String params) {
        WebPageHost.pageSends(webView, WebPageHost.call(handlerName, apiName, params, "cb"));
    }

    /** The reply the page got for its call, waiting up to timeoutMs for work off the main thread; null if none. */
    protected JSONObject reply(long timeoutMs) throws InterruptedException {
        // With timeoutMs 0 the loop still runs once: it idles, checks, sleeps 20 ms and stops, so
        // reply(0) sees only replies already posted to the main looper.
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            idle();
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            if (js != null && js.startsWith(TO_PAGE)) {
                JSONObject message = WebPageHost.toPage(webView);
                // A message for another responseId does not end the wait; polling goes on until
                // the deadline.
                if ("cb".equals(message.getString("responseId"))) {
                    return JSON.parseObject(message.getString("responseData"));
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }
}
