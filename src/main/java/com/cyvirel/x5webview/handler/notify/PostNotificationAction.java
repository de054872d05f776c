/*
 * Adapts a post request to INotificationAction. onAction hands the params to the page's strategy,
 * which posts them through EventBus, and onFail only logs under the NotificationCenter tag.
 */
package com.cyvirel.x5webview.handler.notify;

import android.util.Log;

public class PostNotificationAction implements INotificationAction<NotificationPostObserverParams> {
    private final WebViewNotificationStrategy strategy;

    public PostNotificationAction(WebViewNotificationStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public void onAction(NotificationPostObserverParams params) {
        strategy.postNotification(params);
    }

    @Override
    public void onFail(String msg) {
        Log.e("NotificationCenter", msg);
    }
}
