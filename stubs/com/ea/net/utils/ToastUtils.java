/*
 * Stand-in for the maker's network library (com.ea.net), which no registry serves: toasts from any thread,
 * shown on the main thread with the application's context.
 */
package com.ea.net.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cyvirel.common.utils.AppInstanceUtils;

public class ToastUtils {
    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(String text, int duration) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(AppInstanceUtils.INSTANCE, text, duration).show());
    }
}
