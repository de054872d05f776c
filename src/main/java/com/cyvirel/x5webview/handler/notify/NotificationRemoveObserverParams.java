/*
 * Carries a remove-observer request. removeObserver drops the auxiliary params' unique key from
 * the set kept for name.
 */
package com.cyvirel.x5webview.handler.notify;

/**
 * {"name"}: the notification the page stops observing.
 */
public class NotificationRemoveObserverParams {
    private String name;
    /**
     * Read only when a set already exists for name, and then it must be non-null.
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
