/*
 * Bridge handler whose two entry points are empty, so it neither answers pages nor reacts to
 * permission results.
 */
package com.cyvirel.eawebview.util;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.cyvirel.x5webview.core.interfaces.CallBackFunction;
import com.cyvirel.x5webview.handler.DefaultHandler;

/**
 * Bridge handler registered under its class name "CommUtil"; WebFragment hands it the permission
 * results of its fragment.
 */
public class CommUtil extends DefaultHandler {

    private final Fragment fragment;

    public CommUtil(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * function is never invoked, so a page that calls this handler and waits for a reply receives
     * none.
     */
    @Override
    public void handle(String data, CallBackFunction function) throws Exception {
        // The pages call no api of this handler yet.
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // No request of this handler waits for a permission yet.
    }
}
