/*
 * A single-instance enum holding the current activity weakly, so a destroyed activity can still be
 * garbage collected; getCurrentActivity then returns null.
 */
package com.cyvirel.common.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity on screen for handlers that have no Context of their own.
 */
public enum ActivityManager {
    INSTANCE;

    private WeakReference<Activity> currentActivity;

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }
}
