/*
 * Null until it is assigned, as EaApplication.onCreate does.
 */
package com.cyvirel.common.utils;

import android.content.Context;

/**
 * The application Context, set by the application when it starts.
 */
public class AppInstanceUtils {
    public static Context INSTANCE;
}
