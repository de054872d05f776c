/*
 * Hands an observer registration to WebViewNotificationStrategy and logs any failure message.
 */
package com.cyvirel.x5webview.handler.notify;

import android.util.Log;

public class AddNotificationAction implements INotificationAction<NotificationAddObserverParams> {
    private final WebViewNotificationStrategy strategy;

    public AddNotificationAction(WebViewNotificationStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public void onAction(NotificationAddObserverParams params) {
        // Does no checks here; all validation is left to the strategy.
        strategy.addObserver(params);
    }

    @Override
    public void onFail(String msg) {
        // A failure is only logged under the tag NotificationCenter.
        Log.e("NotificationCenter", msg);
    }
}
