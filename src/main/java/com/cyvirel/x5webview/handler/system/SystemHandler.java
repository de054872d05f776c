/*
 * Inherits all handling from DefaultHandler and only supplies the bridge name it is registered
 * under.
 */
package com.cyvirel.x5webview.handler.system;

import com.cyvirel.x5webview.handler.DefaultHandler;

/**
 * Registered under "systemHandler" for the page; the app may register its own under the same name.
 */
public class SystemHandler extends DefaultHandler {
    public static final String HANDLER_NAME = "systemHandler";

    @Override
    public String getHandlerName() {
        return HANDLER_NAME;
    }
}
