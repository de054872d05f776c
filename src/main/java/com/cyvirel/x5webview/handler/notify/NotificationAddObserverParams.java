/*
 * Carries an add-observer request. addObserver records the auxiliary params' unique key under
 * name, and skips a null or empty name.
 */
package com.cyvirel.x5webview.handler.notify;

/**
 * {"name"}: the notification the page observes; native calls the page's handler of that name.
 */
public class NotificationAddObserverParams {
    private String name;
    /**
     * Read without a null check whenever name is non-empty.
     */
    private AuxiliaryParams auxiliaryParams;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AuxiliaryParams getAuxiliaryParams() {
        return auxiliaryParams;
    }

    public void setAuxiliaryParams(AuxiliaryParams auxiliaryParams) {
        this.auxiliaryParams = auxiliaryParams;
    }
}
