/*
 * Carries a post request. postNotification wraps name and data into one EventBus event that every
 * registered strategy sees, and drops it when name is null or empty.
 */
package com.cyvirel.x5webview.handler.notify;

/**
 * {"name", "data"}: data goes to every page observing name.
 */
public class NotificationPostObserverParams {
    private String name;
    /**
     * Passed unchanged to each observing page's bridge send.
     */
    private Object data;
    private AuxiliaryParams auxiliaryParams;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public AuxiliaryParams getAuxiliaryParams() {
        return auxiliaryParams;
    }

    public void setAuxiliaryParams(AuxiliaryParams auxiliaryParams) {
        this.auxiliaryParams = auxiliaryParams;
    }
}
