/*
 * Shows app-wide toasts with a custom layout through static show methods that keep one current
 * MyToast in the static myToast field. makeText skips text equal to the last message if it comes
 * within limitDuration milliseconds, then inflates the layout with the text. Depending on the tag,
 * makeText either shows the Toast at once or only stores the duration for the instance show. The
 * instance show posts hideRunnable on the main looper, and hide cancels the Toast and clears
 * myToast so the next call builds a new instance.
 */
package com.cyvirel.common.view;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvirel.common.R;
import com.cyvirel.common.handler.MainLooper;
import com.cyvirel.common.utils.AppInstanceUtils;

public class MyToast {

    private static final String TAG = "MyToast";

    /**
     * With 0, the instance show posts no delayed hide, so the toast stays until hide runs or a
     * later show replaces it.
     */
    public static final int LENGTH_ALWAYS = 0;

    /**
     * Durations are in milliseconds, because show passes them straight to postDelayed.
     */
    public static final int LENGTH_SHORT = 2000;

    public static final int LENGTH_LONG = 4000;

    private Toast toast;

    private int mDuration = LENGTH_SHORT;

    /**
     * makeText compares these tags: "1" shows the Toast immediately and keeps LENGTH_SHORT, while
     * "2" stores the caller's duration and leaves showing to the instance show.
     */
    public static final String FIXCATION_TAG = "1";
    public static final String CUSTOM_TAG = "2";

    private static MyToast myToast = null;

    private boolean isShow = false;

    // 为消除连续相同提示
    private static long limitDuration = 1 * 1000;// 单位毫秒
    /**
     * Text and time of the last toast actually built; a dropped repeat does not update them.
     */
    private static String message;
    private static long lastTime;

    private Runnable hideRunnable = new Runnable() {
        public void run() {
            hide();
        }
    };

    /**
     * makeText replaces this Toast right after construction.
     */
    private MyToast() {
        if (toast == null) {
            toast = new Toast(AppInstanceUtils.INSTANCE);
        }
    }

    public static long getLimitDuration() {
        return limitDuration;
    }

    public static void setLimitDuration(long limitDuration) {
        MyToast.limitDuration = limitDuration;
    }

    public static void show(String message, int duration) {

        if (TextUtils.isEmpty(message))
            return;

        // The previous toast is hidden so only one stays on screen.
        if (myToast != null) {
            MyToast next = makeText(message, duration, CUSTOM_TAG);
            // makeText gives null when the text was dropped as a repeat; the shown one then stays.
            if (next != null) {
                myToast.hide();
                myToast = next;
                myToast.show();
            }
        } else {
            myToast = makeText(message, duration, CUSTOM_TAG);
            if (myToast != null) {
                myToast.show();
            }
        }
    }

    public static void show(String message) {

        if (TextUtils.isEmpty(message))
            return;

        // makeText shows the toast itself here, so no hide is posted and isShow stays false; if
        // the text is dropped as a repeat, myToast becomes null.
        if (myToast != null) {
            myToast.hide();

            myToast = makeText(message, LENGTH_SHORT, FIXCATION_TAG);
        } else {
            myToast = makeText(message, LENGTH_SHORT, FIXCATION_TAG);
        }
    }

    /**
     * The text is looked up from the resource id, and an empty string shows nothing.
     */
    public static void show(int resId) {
        String msg = AppInstanceUtils.INSTANCE.getString(resId);
        if (!TextUtils.isEmpty(msg))
            show(msg);
    }

    public static void show(int resId, int duration) {
        String msg = AppInstanceUtils.INSTANCE.getString(resId);
        if (!TextUtils.isEmpty(msg))
            show(msg, duration);
    }

    private void show() {
        if (isShow)
            return;

        toast.show();

        isShow = true;
        // A positive duration schedules hide; for example, 4000 cancels the toast four seconds
        // later.
        if (mDuration > 0) {
            MainLooper.getInstance().postDelayed(hideRunnable, mDuration);
        }
    }

    private void hide() {
        if (!isShow)
            return;

        toast.cancel();
        // Clearing the shared field lets the next show build a fresh instance instead of hiding
        // this one again.
        myToast = null;
        isShow = false;
    }

    public static String getLastMessage() {
        return message;
    }

    public void setView(View view) {
        toast.setView(view);
    }

    public View getView() {
        return toast.getView();
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setMargin(float horizontalMargin, float verticalMargin) {
        toast.setMargin(horizontalMargin, verticalMargin);
    }

    public float getHorizontalMargin() {
        return toast.getHorizontalMargin();
    }

    public float getVerticalMargin() {
        return toast.getVerticalMargin();
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public int getGravity() {
        return toast.getGravity();
    }

    public int getXOffset() {
        return toast.getXOffset();
    }

    public int getYOffset() {
        return toast.getYOffset();
    }

    private static MyToast makeText(String text, int duration, String tag) {

        // With limitDuration 1000, the same text at 0 ms and again at 600 ms returns null, but at
        // 1200 ms it is built again; a limit of 0 turns the check off.
        if (limitDuration > 0 && TextUtils.equals(text, message) && (System.currentTimeMillis() - lastTime < limitDuration)) {
            return null;
        }

        lastTime = System.currentTimeMillis();
        MyToast result = new MyToast();
        // The system Toast supplies the window, and setView below replaces its default view with
        // the custom layout.
        result.toast = Toast.makeText(AppInstanceUtils.INSTANCE, text, Toast.LENGTH_LONG);
        View view = LayoutInflater.from(AppInstanceUtils.INSTANCE.getApplicationContext()).inflate(R.layout.toast_layout_custom, null);

        TextView tv = (TextView) view.findViewById(R.id.content);
        message = text;
        tv.setText(text);
        result.toast.setView(view);

        if (TextUtils.equals(tag, FIXCATION_TAG)) {
            result.toast.show();
        } else if (TextUtils.equals(tag, CUSTOM_TAG)) {
            result.mDuration = duration;
        }

        return result;
    }

    /**
     * getText may return styled text; String.valueOf keeps only its characters.
     */
    private static MyToast makeText(int resId, int duration, String tag) throws Resources.NotFoundException {
        return makeText(String.valueOf(AppInstanceUtils.INSTANCE.getResources().getText(resId)), duration, tag);
    }

    private void setText(int resId) {
        setText(AppInstanceUtils.INSTANCE.getText(resId));
    }

    private void setText(CharSequence s) {
        toast.setText(s);
    }

}
