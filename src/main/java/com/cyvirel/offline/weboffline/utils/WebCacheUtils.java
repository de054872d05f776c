/*
 * Eagerly created singleton that holds one InterceptRequestResource for the whole process.
 */
package com.cyvirel.offline.weboffline.utils;

import com.cyvirel.offline.weboffline.websource.CommonInterceptRequestResource;
import com.cyvirel.offline.weboffline.websource.InterceptRequestResource;

/**
 * Holds the interceptor that BridgeWebViewClient asks for every request: CommonInterceptRequestResource
 * unless another is set.
 */
public class WebCacheUtils {
    private static final WebCacheUtils INSTANCE = new WebCacheUtils();

    /**
     * Built together with the singleton when the class loads.
     */
    private InterceptRequestResource mInterceptRequestResource = new CommonInterceptRequestResource();

    public static WebCacheUtils getInstance() {
        return INSTANCE;
    }

    public InterceptRequestResource getmInterceptRequestResource() {
        return mInterceptRequestResource;
    }

    public void setmInterceptRequestResource(InterceptRequestResource interceptRequestResource) {
        // Replaces the interceptor for all later requests; nothing restores the default
        // afterwards.
        mInterceptRequestResource = interceptRequestResource;
    }
}
