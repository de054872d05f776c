/*
 * Callback with a single method that takes no arguments and returns nothing.
 */
package com.cyvirel.refresh.interfaces;

/**
 * Called when the user pulls the content down to refresh.
 */
public interface OnRefreshListener {
    void onRefresh();
}
