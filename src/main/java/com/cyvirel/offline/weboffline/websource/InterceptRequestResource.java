/*
 * Contract for a WebView request handler: rewrite a URL before loading, and return a local
 * WebResourceResponse or null for a WebResourceRequest or a raw URL string.
 */
package com.cyvirel.offline.weboffline.websource;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.Nullable;

/**
 * @Description: 网络请求拦截
 */
public interface InterceptRequestResource {

    String buildUrl(WebView view, String url);

    @Nullable
    WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);

    @Nullable
    WebResourceResponse onInterceptRequestResource(WebView view, String url);

    @Nullable
    WebResourceResponse onInterceptRequestResource(WebView view, WebResourceRequest request);
}
