/*
 * Routes the page's back and close calls onto the UI thread and keeps a stack of page titles for
 * the toolbar. Titles are pushed by forword, and one is popped each time the web view goes back.
 * showTitle pushes the fixed title, or else the newest stacked one, to the page's toolbar
 * callback. On the first page, back finishes the hosting activity.
 */
package com.cyvirel.x5webview.handler.back;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cyvirel.common.handler.MainLooper;
import com.cyvirel.x5webview.core.interfaces.CallBackFunction;
import com.cyvirel.x5webview.core.widget.BridgeWebView;
import com.cyvirel.x5webview.handler.BridgeHandlerParser;
import com.cyvirel.x5webview.handler.BridgeHandlerParserModel;
import com.cyvirel.x5webview.handler.DefaultHandler;
import com.cyvirel.x5webview.view.IBaseWebView;

import java.util.LinkedList;

/**
 * History and titles of the page: the page's own "back" and "close", the toolbar's back and close.
 * Each page's title is kept so going back shows the previous one; a fixed title wins over them.
 */
public class OnBackHandler extends DefaultHandler {
    /**
     * This name replaces the class name that DefaultHandler would return.
     */
    public static final String HANDLER_NAME = "historygoHandler";
    public static final String BACK = "back";
    public static final String CLOSE = "close";

    private final BridgeWebView mWebView;
    /**
     * The stack of titles; the last entry belongs to the page showing now.
     */
    private final LinkedList<String> titles = new LinkedList<>();
    /**
     * Once set, this outranks every stacked title.
     */
    private String fixedTitle;

    public OnBackHandler(BridgeWebView webView) {
        this.mWebView = webView;
    }

    @Override
    public void handle(String data, CallBackFunction function) throws Exception {
        // Data that fails to parse, or an unknown apiName, is ignored and function is never
        // called.
        BridgeHandlerParserModel model = BridgeHandlerParser.convert(data);
        if (model == null) {
            return;
        }
        if (TextUtils.equals(model.getApiName(), BACK)) {
            // WebView calls must run on the UI thread, and handle may be called from another
            // thread.
            MainLooper.runOnUiThread(this::onWebViewBack);
        } else if (TextUtils.equals(model.getApiName(), CLOSE)) {
            MainLooper.runOnUiThread(this::onFinish);
        }
    }

    /**
     * A new page's title.
     */
    public void forword(String title) {
        // A title equal to the current top is not pushed again: forword("A") twice leaves one "A".
        if (!TextUtils.equals(titles.peekLast(), title)) {
            titles.add(title);
        }
        showTitle();
    }

    public void setFixedTitle(String title) {
        fixedTitle = title;
        showTitle();
    }

    /**
     * Goes back in history, or finishes the activity on the first page.
     */
    public void onWebViewBack() {
        // Going back pops one title, so the toolbar shows the previous page's title.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            titles.pollLast();
            showTitle();
        } else {
            onFinish();
        }
    }

    public void onFinish() {
        // Uses the registered context when it is an Activity, otherwise the web view's context; if
        // neither is an Activity, nothing happens.
        Context context = bridgeHandlerParam != null ? bridgeHandlerParam.getContext() : null;
        if (!(context instanceof Activity) && mWebView != null) {
            context = mWebView.getContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    private void showTitle() {
        IBaseWebView baseWebView = bridgeHandlerParam != null ? bridgeHandlerParam.getTopBarUiCallBack() : null;
        // Nothing is shown while no title is known and no fixed title is set.
        String title = fixedTitle != null ? fixedTitle : titles.peekLast();
        if (baseWebView != null && title != null) {
            baseWebView.updateTitle(title);
        }
    }

    @Override
    public String getHandlerName() {
        return HANDLER_NAME;
    }
}
