/*
 * Bundles what one page's bridge handlers need: the thread handler, context, bridge, loaded URL,
 * toolbar callback and refresh layout. It is built once through Builder and then read only through
 * getters. Every instance draws its own random key, so two pages showing the same URL still get
 * different keys.
 */
package com.cyvirel.x5webview.handler;

import android.content.Context;
import android.os.Handler;

import com.cyvirel.x5webview.core.presenter.JSBridgeImpl;
import com.cyvirel.x5webview.core.widget.RefreshWebLayout;
import com.cyvirel.x5webview.view.IBaseWebView;

import java.util.UUID;

/**
 * What one page's handlers share; getUniqueKey tells the pages apart.
 */
public class BridgeHandlerParam {
    /**
     * All fields are final and copied from the builder once; any setter that was never called
     * leaves its field null.
     */
    private final Handler handler;
    private final Context context;
    private final JSBridgeImpl jsBridge;
    private final String targetUrl;
    private final IBaseWebView topBarUiCallBack;
    private final RefreshWebLayout refreshWebLayout;
    /**
     * The key is drawn when the object is created, so each build call on the same Builder yields a
     * different key.
     */
    private final String uniqueKey = UUID.randomUUID().toString();

    /**
     * Private, so Builder.build is the only way to create an instance.
     */
    private BridgeHandlerParam(Builder builder) {
        handler = builder.handler;
        context = builder.context;
        jsBridge = builder.jsBridge;
        targetUrl = builder.targetUrl;
        topBarUiCallBack = builder.topBarUiCallBack;
        refreshWebLayout = builder.refreshWebLayout;
    }

    public Handler getHandler() {
        return handler;
    }

    public Context getContext() {
        return context;
    }

    public JSBridgeImpl getJSBridgeImpl() {
        return jsBridge;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public IBaseWebView getTopBarUiCallBack() {
        return topBarUiCallBack;
    }

    public RefreshWebLayout getRefreshWebLayout() {
        return refreshWebLayout;
    }

    /**
     * The key is fixed for this object's life and does not depend on any builder value.
     */
    public String getUniqueKey() {
        return uniqueKey;
    }

    /**
     * Each setter returns the builder for chaining; calling one twice keeps the last value.
     */
    public static class Builder {
        private Handler handler;
        private Context context;
        private JSBridgeImpl jsBridge;
        private String targetUrl;
        private IBaseWebView topBarUiCallBack;
        private RefreshWebLayout refreshWebLayout;

        public Builder handler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder jsBridge(JSBridgeImpl jsBridge) {
            this.jsBridge = jsBridge;
            return this;
        }

        public Builder targetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
            return this;
        }

        public Builder topBarUiCallBack(IBaseWebView topBarUiCallBack) {
            this.topBarUiCallBack = topBarUiCallBack;
            return this;
        }

        public Builder refreshWebLayout(RefreshWebLayout refreshWebLayout) {
            this.refreshWebLayout = refreshWebLayout;
            return this;
        }

        /**
         * Copies the current values into a new object, and the builder can still be changed and
         * built again afterwards.
         */
        public BridgeHandlerParam build() {
            return new BridgeHandlerParam(this);
        }
    }
}
