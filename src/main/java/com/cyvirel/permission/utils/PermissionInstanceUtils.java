/*
 * A single static field, null until assigned, shared by the whole process.
 */
package com.cyvirel.permission.utils;

import android.content.Context;

/**
 * The application Context, set by the application when it starts.
 */
public class PermissionInstanceUtils {
    public static Context INSTANCE;
}
