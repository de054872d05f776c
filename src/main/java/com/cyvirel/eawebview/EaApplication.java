/*
 * Captures the application Context once at startup and hands it to the static holders of the
 * common and permission modules, so their static helpers can reach it.
 */
package com.cyvirel.eawebview;

import android.app.Application;
import android.content.Context;

import com.cyvirel.common.utils.AppInstanceUtils;
import com.cyvirel.permission.utils.PermissionInstanceUtils;

public class EaApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        AppInstanceUtils.INSTANCE = context;
        PermissionInstanceUtils.INSTANCE = context;
    }

    public static Context getContext() {
        // Returns null until onCreate has run.
        return context;
    }
}
