/*
 * JSBridgeImpl passes the reply as a string, which may be null or JSON text.
 */
package com.cyvirel.x5webview.core.interfaces;

/**
 * Receives a reply: a native handler's reply for the page, or the page's reply to a native send.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
