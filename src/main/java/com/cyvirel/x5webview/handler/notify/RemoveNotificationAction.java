/*
 * Adapts a remove request to INotificationAction. onAction has the page's strategy drop that
 * page's key for the name, and onFail only logs under the NotificationCenter tag.
 */
package com.cyvirel.x5webview.handler.notify;

import android.util.Log;

public class RemoveNotificationAction implements INotificationAction<NotificationRemoveObserverParams> {
    private final WebViewNotificationStrategy strategy;

    public RemoveNotificationAction(WebViewNotificationStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public void onAction(NotificationRemoveObserverParams params) {
        strategy.removeObserver(params);
    }

    @Override
    public void onFail(String msg) {
        Log.e("NotificationCenter", msg);
    }
}
