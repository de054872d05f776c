/*
 * Screen contract: BaseWebViewPresenter calls getJSBridgeImpl and loadData, and TopBarHandler
 * calls onTopBarUpdate on the UI thread.
 */
package com.cyvirel.x5webview.view;

import com.cyvirel.x5webview.core.presenter.JSBridgeImpl;
import com.cyvirel.x5webview.handler.topbar.TopBarModel;

import java.util.Map;

/**
 * The page screen as its presenter, web view client and handlers see it.
 */
public interface IBaseWebView {
    /**
     * When the presenter loads, extraHeaders is a fresh map from getHeaderMap.
     */
    void loadData(String url, Map<String, String> extraHeaders);

    void stopLoading();

    JSBridgeImpl getJSBridgeImpl();

    void showProgressBar();

    void showProgressBar(long delayMillis);

    void hideProgressBar();

    void showContentView();

    void showNetErrorLayout();

    void showServerErrorLayout();

    void showEmptyErrorLayout();

    void showCloseText();

    void updateTitle(String title);

    void setFixedTitle(String title);

    /**
     * Called on the UI thread once per toolbar item, or once with only a background.
     */
    void onTopBarUpdate(TopBarModel topBarModel);

    void onToolbarLeftClick();

    void onToolbarCenterClick();

    void onToolbarRightClick();
}
