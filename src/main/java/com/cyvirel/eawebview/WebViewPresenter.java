/*
 * Supplies the page address and request headers for the web fragment; the static URL is also read
 * by the share strategy when it shares a mini program.
 */
package com.cyvirel.eawebview;

import com.cyvirel.x5webview.presenter.BaseWebViewPresenter;

import java.util.Map;

public class WebViewPresenter extends BaseWebViewPresenter {
    public static String URL = "https://app.webportal.example";

    public static final int ENV = 1;

    @Override
    public String getTargetUrl() {
        return URL;
    }

    @Override
    public Map<String, String> getHeaderMap() {
        Map<String, String> headerMap = super.getHeaderMap();
        headerMap.put("customSwitchDeploy", "V1");
        return headerMap;
    }
}
