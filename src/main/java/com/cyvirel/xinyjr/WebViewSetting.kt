/*
 * Applies one fixed set of view and WebSettings options to a WebView passed in by the caller. The
 * companion method takes focus from touch, hides scroll bars, turns off zoom, and enables
 * JavaScript, DOM storage, databases, geolocation and the app cache. It then sets fonts, encoding,
 * text size and cache mode. Two of the steps run only on newer API levels.
 */
package com.cyvirel.xinyjr

import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView

class WebViewSetting {

    companion object {

        fun initWebView(webView: WebView) {
            webView.isFocusableInTouchMode = true
            webView.requestFocusFromTouch()
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY)
            webView.setScrollbarFadingEnabled(false)
            // The hardware layer is requested only from API 22 upward; older devices keep the
            // default layer type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null)
            }
            webView.isHorizontalScrollBarEnabled = false //水平不显示小方块
            webView.isVerticalScrollBarEnabled = false //垂直不显示小方块
            webView.settings.setSupportZoom(false)
            webView.settings.allowFileAccess = true
            webView.settings.saveFormData = true
            webView.settings.useWideViewPort = true //将图片调整合适webview的大小
            webView.settings.loadWithOverviewMode = true //适应内容大小
            webView.settings.standardFontFamily = "sans-serif"
            webView.settings.fixedFontFamily = "monospace"
            webView.settings.blockNetworkLoads = false
            webView.settings.javaScriptEnabled = true
            webView.settings.allowUniversalAccessFromFileURLs = false
            //HTML5 API 开启Application Cache
            webView.settings.setAppCacheEnabled(true)
            //启用数据库
            webView.settings.databaseEnabled = true
            //启用地理定位
            webView.settings.setGeolocationEnabled(true)
            //开启DOM storage API功能
            webView.settings.domStorageEnabled = true
            webView.settings.javaScriptCanOpenWindowsAutomatically = true
            webView.settings.defaultTextEncodingName = "UTF-8"
            // While this is true, images are not fetched from the network, even though other
            // network loads stay allowed above.
            webView.settings.blockNetworkImage = true
            // Fixed at 100 percent so that page text is not scaled by any other text-size value.
            webView.settings.textZoom = 100
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Compatibility mode lets an HTTPS page load some insecure content, chosen by the
                // WebView, rather than blocking all of it; this runs only from API 21.
                webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            webView.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)


            webView.settings.setAppCacheMaxSize(Long.MAX_VALUE)
            webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        }
    }
}
