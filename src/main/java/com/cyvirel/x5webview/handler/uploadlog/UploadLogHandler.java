package com.cyvirel.x5webview.handler.uploadlog;

import com.cyvirel.x5webview.handler.DefaultHandler;

/**
 * Registered under "uploadLogHandler" for the page; the app may register its own under the same name.
 */
public class UploadLogHandler extends DefaultHandler {
    public static final String HANDLER_NAME = "uploadLogHandler";

    @Override
    public String getHandlerName() {
        return HANDLER_NAME;
    }
}
