/*
 * Inherits all handling from DefaultHandler and only supplies the bridge name it is registered
 * under.
 */
package com.cyvirel.x5webview.handler.pay;

import com.cyvirel.x5webview.handler.DefaultHandler;

/**
 * Registered under "payHandler" for the page; the app may register its own under the same name.
 */
public class PaymentHandler extends DefaultHandler {
    public static final String HANDLER_NAME = "payHandler";

    @Override
    public String getHandlerName() {
        return HANDLER_NAME;
    }
}
