/*
 * Loads the page as soon as a screen is taken, and again on each reloadData call, using the URL
 * and headers that subclasses provide.
 */
package com.cyvirel.x5webview.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.cyvirel.mvp.presenter.Presenter;
import com.cyvirel.x5webview.view.IBaseWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the target URL with its headers into the page screen once it has a web view.
 * Subclasses name the URL and add headers.
 */
public class BaseWebViewPresenter extends Presenter<IBaseWebView> {
    /**
     * Set true once a load has been handed to the screen, and never reset here.
     */
    protected boolean isLoadSuccess;

    public String getTargetUrl() {
        return "";
    }

    /**
     * A new map each call, for callers to add to.
     */
    public Map<String, String> getHeaderMap() {
        return new HashMap<>();
    }

    public boolean isLoadSuccess() {
        return isLoadSuccess;
    }

    @Override
    protected void onTakeView(IBaseWebView view, Bundle extras) {
        super.onTakeView(view, extras);
        reloadData();
    }

    public void reloadData() {
        IBaseWebView view = getView();
        // With no screen or no bridge yet, nothing loads and isLoadSuccess keeps its value.
        if (view != null && view.getJSBridgeImpl() != null) {
            view.loadData(getTargetUrl(), getHeaderMap());
            isLoadSuccess = true;
        }
    }

    public static int getDensityDpi(Activity activity) {
        // A null activity gives the platform's default density.
        if (activity == null) {
            return DisplayMetrics.DENSITY_DEFAULT;
        }
        return activity.getResources().getDisplayMetrics().densityDpi;
    }
}
