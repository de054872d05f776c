/*
 * Hears the outcome of the rationale dialog, keyed by the request code.
 */
package com.cyvirel.permission.interfaces;

/**
 * Told which button of the rationale dialog was pressed.
 */
public interface RationaleCallbacks {
    void onRationaleAccepted(int requestCode);

    void onRationaleDenied(int requestCode);
}
