/*
 * Serves WebView requests from local files instead of the network. The request's authority selects
 * a resource group from BridgeResourceCaches, and the path trimmed by getCutPath selects an entry
 * in that group. The entry's MIME type then decides how the file from getFilePath is streamed
 * back. Entries marked "json/json" are sent as application/javascript with status 200 and CORS
 * headers, and they also trigger getInterfaceData with the file path and URI. Returning null
 * anywhere lets WebView load the request normally, and buildUrl separately appends the session
 * token to ajax-style URLs.
 */
package com.cyvirel.offline.weboffline.websource;

import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.cyvirel.offline.weboffline.entity.RequestResource;
import com.cyvirel.offline.weboffline.utils.BaseCommonControlCenter;
import com.cyvirel.offline.weboffline.utils.BridgeResourceCaches;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 网络代理数据操作
 */
public class CommonInterceptRequestResource implements InterceptRequestResource {

    /**
     * Charset passed to every WebResourceResponse built here.
     */
    private final String ENCODING = "UTF-8";
    private final String LOCAL_FILE_AUTHORITY = "file:///android_asset/";
    /**
     * Shared helper supplying getCutPath, getFilePath and getInterfaceData to both intercept
     * methods; created once per instance in the constructor.
     */
    private GetInterfaceData mIGetInterfaceData;

    public CommonInterceptRequestResource() {
        if (mIGetInterfaceData == null) {
            mIGetInterfaceData = new GetInterfaceData();
        }
    }


    /**
     * 给请求头url添加token
     * @param view
     * @param url
     * @return
     */
    @Override
    public String buildUrl(WebView view, String url) {
        if (url.contains("req=ajax")) {
            return url + "&token=" + BaseCommonControlCenter.INSTANCES.getBaseLocalInfoBuilder().getToken();
        } else {
            return url;
        }
    }


    /**
     * 处理WebView请求的资源, 在里面加载需要替换的本地资源
     */
    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        //获取当前的Url，这个Url可能是页面，可能是js，css等
        Uri uri = request.getUrl();
        // The path is only used after the authority lookup succeeds, to find the entry inside that
        // authority's group.
        String path = uri.getPath();
        Logger.d("webVieCache", "Request  uri拦截路径uri：：" + uri);
        Logger.d("webVieCache", "Request  获取资源路径path：：" + path);

        //获取资源拦截映射集合，会根据当前的url来获取对应的文件集合，集合中的所有文件作为一个资源组，进行查询替换。
        Map<String, Map<String, RequestResource>> mapRequestSouces = BridgeResourceCaches.INSTANCES.getMapLocalHost();
        Map<String, RequestResource> mapRequestResource = null;
        // A null or empty cache leaves mapRequestResource null, so the request is not intercepted.
        if (mapRequestSouces != null && !mapRequestSouces.isEmpty()) {
            //根据需要替换的文件Host主机来查询
            mapRequestResource = mapRequestSouces.get(uri.getAuthority());

        }
        Logger.d("webVieCache Request  uri.getAuthority()：：" + uri.getAuthority());
        Logger.d("webVieCache Request  host主机mapRequestResource：：" + mapRequestResource);

        //需要本地替换资源不存在
        if (mapRequestResource == null) return null;

        String filePath = "";
        // The trimmed path, not the full URL, is the key looked up inside the authority's group.
        String requestUrl = mIGetInterfaceData.getCutPath(path, "");
        Logger.d("webVieCache 替换的资源：：" + requestUrl);
        //资源文件集合中存在，就利用map集合的mimeType 进行替换处理
        if (mapRequestResource.containsKey(requestUrl)) {
            // Below this level nothing is served and the method falls through to return null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                try {
                    String mimeType = mapRequestResource.get(requestUrl).getMimeType();
                    // "json/json" is a marker kept in the resource map; such files are always
                    // served to WebView as application/javascript.
                    if (mimeType.equals("json/json")) {
                        filePath = mIGetInterfaceData.getFilePath(uri.getAuthority(),
                                requestUrl);
                        File file = null;
                        Map<String, String> headers = null;
                        try {
                            file = new File(filePath);
                            if (file.exists()) {
                                headers = new HashMap<>();
                                // These headers let pages from another origin read the locally
                                // served response.
                                headers.put("Access-Control-Allow-Origin", "*");
                                headers.put("Access-Control-Allow-Headers", "Content-Type");
                                //替换资源的流
                                return new WebResourceResponse("application/javascript", ENCODING, 200, "OK", headers, new FileInputStream(file));
                            } else {
                                Logger.d("webVieCache request  数据请求资源文件不存在：：");
                            }
                        } catch (Exception e) {
                        } finally {
                            // Running in finally means this call happens whether the file was
                            // served, was missing, or failed to open; on success the
                            // FileInputStream is already opened before it runs.
                            mIGetInterfaceData.getInterfaceData(filePath, uri);//去接口拿数据，刷新缓存
                        }
                    } else {
                        filePath = mIGetInterfaceData.getFilePath(uri.getAuthority(),
                                requestUrl);
                        File file = new File(filePath);
                        // Other entries use the map's MIME type as is; a missing file makes
                        // FileInputStream throw, the outer catch takes it and the method returns
                        // null.
                        return new WebResourceResponse(mimeType, ENCODING, new FileInputStream(file));
                    }
                } catch (Exception e) {

                }
            }
            // Reached when a "json/json" file is missing or failed to open, so the network load
            // goes ahead.
            return null;
        }
        return null;
    }


    /**
     * @param view
     * @param url
     * @return
     */
    @Nullable
    @Override
    public WebResourceResponse onInterceptRequestResource(WebView view, String url) {
        // Same lookup as shouldInterceptRequest, but the authority and path come from parsing the
        // raw URL string.
        Uri uri = Uri.parse(url);
        Logger.d("webVieCache url  uri拦截路径uri：：" + uri);
        String path = uri.getPath();
        Logger.d("webVieCache url  获取资源路径path：：" + path);
        Map<String, Map<String, RequestResource>> mapRequestSouces = BridgeResourceCaches.INSTANCES.getMapLocalHost();
        Map<String, RequestResource> mapRequestResource = null;
        if (mapRequestSouces != null && !mapRequestSouces.isEmpty()) {
            //根据需要替换的文件Host主机来查询
            mapRequestResource = mapRequestSouces.get(uri.getAuthority());

        }
        Logger.d("webVieCache url  uri.getAuthority()：：" + uri.getAuthority());
        Logger.d("webVieCache url  host主机mapRequestResource：：" + mapRequestResource);

        //需要本地替换资源不存在
        if (mapRequestResource == null) return null;

        String filePath = "";
        String requestUrl = mIGetInterfaceData.getCutPath(path, "");
        //资源文件集合中存在，就利用map集合的mimeType 进行替换处理
        if (mapRequestResource.containsKey(requestUrl)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                try {
                    String mimeType = mapRequestResource.get(requestUrl).getMimeType();
                    if (mimeType.equals("json/json")) {
                        filePath = mIGetInterfaceData.getFilePath(uri.getAuthority(),
                                requestUrl);
                        File file = null;
                        Map<String, String> headers = null;
                        try {
                            Logger.d("cut url  替换的文件：：" + filePath);
                            file = new File(filePath);
                            if (file.exists()) {
                                headers = new HashMap<>();
                                headers.put("Access-Control-Allow-Origin", "*");
                                headers.put("Access-Control-Allow-Headers", "Content-Type");
                                //替换资源的流
                                return new WebResourceResponse("application/javascript", ENCODING, 200, "OK", headers, new FileInputStream(file));
                            } else {
                                Logger.d("webVieCache url  数据请求资源文件不存在：：");
                            }
                        } catch (Exception e) {
                            // After this log, the finally block still calls getInterfaceData and
                            // the method then returns null.
                            Logger.d("webVieCache url，.do直接访问网络资源");
                        } finally {
                            mIGetInterfaceData.getInterfaceData(filePath, uri);//去拿数据，刷新缓存
                        }
                    } else {
                        filePath = mIGetInterfaceData.getFilePath(uri.getAuthority(),
                                requestUrl);
                        // If the file is missing, the exception goes to the outer catch, which
                        // returns null.
                        return new WebResourceResponse(mimeType, ENCODING, new FileInputStream(new File(filePath)));
                    }
                } catch (Exception e) {
                    return null;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * The WebResourceRequest overload always returns null, so requests routed through it are never
     * served locally.
     */
    @Nullable
    @Override
    public WebResourceResponse onInterceptRequestResource(WebView view, WebResourceRequest request) {
        return null;
    }
}
