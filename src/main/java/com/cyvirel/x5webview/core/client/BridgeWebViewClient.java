/*
 * Drives the WebView's page lifecycle and URL handling for the bridged web view. It shows the
 * progress bar on page start, lets the JS bridge react on finish, and then injects the status bar
 * height into the page. URL loads are routed by prefix and scheme: to the bridge's message queue,
 * to external apps via intents, or back to default WebView loading. Load errors on .html URLs
 * replace the page with an empty document and the host view's network error layout unless
 * setIsLoadFinish(true) came first; other errors go to a crash reporter reached by reflection.
 * Resource requests are served from locally mapped image files or, when the offline module's class
 * is present, from its interceptor.
 */
package com.cyvirel.x5webview.core.client;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.ActivityCompat;

import com.cyvirel.common.view.MyToast;
import com.cyvirel.offline.weboffline.utils.WebCacheUtils;
import com.cyvirel.offline.weboffline.websource.InterceptRequestResource;
import com.cyvirel.x5webview.core.Constant;
import com.cyvirel.x5webview.core.ResourceNotFoundException;
import com.cyvirel.x5webview.core.presenter.JSBridgeImpl;
import com.cyvirel.x5webview.handler.image.ImageHandler;
import com.cyvirel.x5webview.view.IBaseWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;

public class BridgeWebViewClient extends WebViewClient {
    /**
     * The bridge is notified on page finish and asked to flush queued JS messages. It is used
     * without a null check, so a null bridge throws in those callbacks.
     */
    protected JSBridgeImpl jsBridge;
    /**
     * Host view for the progress bar and error layout; it may be null or be replaced through
     * setBaseWebView, and each use checks it for null.
     */
    protected IBaseWebView baseWebView;
    /**
     * Once true, it stops showError from replacing the page; only setIsLoadFinish changes it.
     */
    protected boolean isLoadFinish = false;
    /**
     * Set at class load. Class.forName either returns a class or throws, so a missing offline
     * class leaves the default false.
     */
    private static boolean hadOffline;

    static {
        try {
            Class clz = Class.forName("com.cyvirel.offline.weboffline.utils.WebCacheUtils");
            hadOffline = clz != null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    public BridgeWebViewClient(JSBridgeImpl jsBridge, IBaseWebView baseWebView) {
        this.jsBridge = jsBridge;
        this.baseWebView = baseWebView;
    }

    public void setBaseWebView(IBaseWebView baseWebView) {
        this.baseWebView = baseWebView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (baseWebView != null)
            baseWebView.showProgressBar();
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        jsBridge.onPageFinished(view, url);
        super.onPageFinished(view, url);
        // Integer division by 3: a 72 px status bar injects window.statusBarHeight = 24;, and a
        // dimension that is not found injects 0.
        String script = "window.statusBarHeight = " + Integer.valueOf(getStatusBarHeight(view) / 3).toString() + ";";
        view.loadUrl("javascript:" + script);
    }

    public int getStatusBarHeight(WebView v) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
        // when it is absent, which leaves the result at 0.
        int resourceId = v.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = v.getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url))
            return super.shouldOverrideUrlLoading(view, url);
        // Bridge URLs are always consumed. The queue is flushed only when the marker appears past
        // the first character, which holds for any marker in a URL that starts with the scheme.
        if (url.startsWith("wvjbscheme")) {
            if (url.indexOf("__WVJB_QUEUE_MESSAGE_") > 0) {
                jsBridge.flushJsMessageQueue();
            }
            return true;
        }else {
            try {
                Uri uri = Uri.parse(url);
                // A URL in the app's own scheme, taken from getAppSchema, is handed to whichever
                // activity can view it; a subclass can override getAppSchema to change the scheme.
                if (TextUtils.equals(uri.getScheme(), getAppSchema())) {
                    view.getContext().startActivity(new Intent()
                            .addCategory("android.intent.category.BROWSABLE")
                            .addCategory("android.intent.category.DEFAULT")
                            .setAction(Intent.ACTION_VIEW)
                            .setData(uri));
                    return true;
                } else if (TextUtils.equals(uri.getScheme(), "tel")) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    view.getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                    return true;
                }else if(url.startsWith("weixin://wap/pay?")){
                    //微信支付
                    try {
                        // If no app handles the payment URL, the start throws; the page goes back
                        // one step and a toast asks the user to install the app.
                        Intent wxIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                        ActivityCompat.startActivity(view.getContext(), wxIntent, null);
                    }catch (Exception e){
                        // 未安装微信
                        view.goBack();
                        MyToast.show("系统检测未安装微信，请先安装微信");
                    }
                    return true;
                }else if(url.startsWith("alipays://platformapi/startapp?")){
                    //支付宝
                    try {
                        // Same handling as the branch above, except the page does not go back;
                        // only the toast is shown.
                        Intent aliIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                        ActivityCompat.startActivity(view.getContext(), aliIntent, null);
                    }catch (Exception e){
                        // 未安装支付宝
                        MyToast.show("系统检测未安装支付宝，请先安装支付宝");
                    }
                    return true;
                }else if ((url.startsWith("http") || url.startsWith("https")) && !TextUtils.isEmpty(url)) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    return true;
                }
            } catch (Exception e) {
                // An exception from parsing, or from starting the app-scheme or tel intent, falls
                // back to default handling.
                e.printStackTrace();
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // A failed load (every ERROR_* code is negative: host lookup, timeout, ...) of a URL
        // containing ".html" shows the error page. Everything else is reported.
        if (error != null && error.getErrorCode() < 0 && request != null && request.getUrl().toString().contains(".html")) {
            showError(view, request);
        } else {
            // A null request is never reported, and a null error is reported as code 0.
            reportToBugly(request, error == null ? 0 : error.getErrorCode());
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // Only a 404 on an .html URL shows the error page. Other statuses, and 404s for non-.html
        // URLs, are reported with their status code.
        if (errorResponse != null && errorResponse.getStatusCode() == 404 && request != null && request.getUrl().toString().contains(".html")) {
            showError(view, request);
        } else {
            reportToBugly(request, errorResponse == null ? 0 : errorResponse.getStatusCode());
        }
    }

    private void reportToBugly(WebResourceRequest request, int errorResponseStatusCode) {
        if (request == null)
            return;
        try {
            //使用反射避免强行码依赖
            Class CrashReportClz = Class.forName("com.tencent.bugly.crashreport.CrashReport");
            Method method = CrashReportClz.getMethod("postCatchedException", Throwable.class);
            // Calls postCatchedException on a fresh instance with an exception carrying the
            // status, URL and request headers. Any reflection failure, including an absent class,
            // is caught and only printed, and the log line runs only after a successful call.
            method.invoke(CrashReportClz.newInstance(), new ResourceNotFoundException("errorResponseStatusCode: "+ errorResponseStatusCode + "\nrequestUrl:"+ request.getUrl().toString()+"\nrequestHeader:"+ request.getRequestHeaders().toString()));
            Log.e("WebView error",request.getUrl().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    public void showError(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        //如果urL 不包含cnzz 说明是访问页面的时候出错了
        boolean isCnzz = url != null && url.contains("cnzz");
        // The error layout appears only while a host view exists and the load is unfinished; in
        // every other case the error is ignored.
        if (baseWebView != null && !isLoadFinish && !isCnzz) {

            // Loading an empty document first clears the failed page's content behind the error
            // layout.
            view.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            //网络问题加载失败
            baseWebView.showNetErrorLayout();
        }
    }

    public String getAppSchema(){
        // Fixed scheme compared with each URL's scheme in shouldOverrideUrlLoading.
        return  "eabuyer";
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every SSL error cancels the load, so a page with any certificate error does not load
        // through this client.
        handler.cancel();
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Without the offline module, this overload always falls back to default loading.
        if (hadOffline == false) {
            return super.shouldInterceptRequest(view, url);
        }

        // The interceptor may be unset. A null interceptor and a null response both fall back to
        // default loading, so the interceptor only has to answer the URLs it holds.
        InterceptRequestResource mInterceptRequestResource = WebCacheUtils.getInstance().getmInterceptRequestResource();
        if (mInterceptRequestResource != null) {
            WebResourceResponse webResourceResponse = mInterceptRequestResource.onInterceptRequestResource(view, url);
            if (webResourceResponse == null) {
                return super.shouldInterceptRequest(view, url);
            }
            return webResourceResponse;
        } else {
            return super.shouldInterceptRequest(view, url);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        // Image protocol URLs are served from the local file mapped in Constant.mImgMappings,
        // always as image/png. An id with no mapping or a missing file falls back to default
        // loading.
        if(uri.toString().startsWith(ImageHandler.IMG_REQUEST_PROTOCOL)){
            // The lookup key is the whole URL string, so a mapping must be stored under exactly
            // the same text to be found.
            String filePath = Constant.mImgMappings.get(uri.toString());
            if (filePath == null) {
                return super.shouldInterceptRequest(view, request);
            }
            File file = new File(filePath);
            try {
                FileInputStream inputStream = new FileInputStream(file);
                // The open stream is handed to the response and is not closed here.
                return new WebResourceResponse("image/png","UTF-8",inputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return super.shouldInterceptRequest(view, request);
        }else {
            // Non-image requests take the same offline path as the string overload, but through
            // the interceptor's request-based method.
            if (hadOffline == false) {
                return super.shouldInterceptRequest(view, request);
            }
            InterceptRequestResource mInterceptRequestResource = WebCacheUtils.getInstance().getmInterceptRequestResource();
            if (mInterceptRequestResource != null) {
                WebResourceResponse webResourceResponse = mInterceptRequestResource.shouldInterceptRequest(view, request);
                if (webResourceResponse == null) {
                    return super.shouldInterceptRequest(view, request);
                }
                return webResourceResponse;
            } else {
                return super.shouldInterceptRequest(view, request);
            }
        }
    }

    /**
     * Called from outside once the page counts as loaded; after true, both error callbacks stop
     * showing the error layout.
     */
    public void setIsLoadFinish(boolean isLoadFinish) {
        this.isLoadFinish = isLoadFinish;
    }
}
