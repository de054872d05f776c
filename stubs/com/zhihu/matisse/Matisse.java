/*
 * Stand-in for the part of com.zhihu.android:matisse that this project calls (the library is not
 * served by any registry): Matisse.from, getActivity, obtainResult, obtainPathResult. Written from
 * the callers in com.zhihu.matisse (Capture, CaptureCreator) and x5webview's ImageHandler.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Entry point: holds the activity that starts the capture and reads the result back.
 */
public final class Matisse {

    private static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    private static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private final WeakReference<Activity> mContext;

    private Matisse(Activity activity) {
        mContext = new WeakReference<>(activity);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    /**
     * Null once the activity is gone.
     */
    public Activity getActivity() {
        return mContext.get();
    }

    /**
     * The content URIs of a result, or null when it carries none.
     */
    public static List<Uri> obtainResult(Intent data) {
        return data.getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
    }

    /**
     * The file paths of a result, or null when it carries none.
     */
    public static List<String> obtainPathResult(Intent data) {
        return data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
    }
}
