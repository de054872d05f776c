/*
 * Contract: onAction runs a parsed request, and onFail gets the failure message.
 */
package com.cyvirel.x5webview.handler.notify;

/**
 * One notification-center call of the page.
 */
public interface INotificationAction<T> {
    void onAction(T params);

    void onFail(String msg);
}
