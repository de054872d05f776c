/*
 * Touches go to a pinch detector, which multiplies the view's scale, and to a gesture detector for
 * tap and long press; every touch is consumed. Single-finger moves while zoomed shift the
 * translation by the raw finger movement. That shift is clamped so the scaled view still covers
 * its own bounds. Scale is kept equal on both axes and is read from scaleX.
 */
package com.cyvirel.photo.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that zooms with a pinch (1 to MAX_SCALE) and pans while zoomed. A tap is a click,
 * a long press a long click. Zoom and pan move the view itself (scale and translation), so its
 * parent clips them.
 */
public class PhotoView extends AppCompatImageView {

    public static final float MAX_SCALE = 4f;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * Raw position of the previous event, updated on every event, so the first move of a drag is
     * measured from the down position.
     */
    private float lastRawX, lastRawY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(getScale() * detector.getScaleFactor(), false);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down lets the detector see the rest of the gesture and report taps
                // and long presses.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    private static float clamp(float value, float max) {
        return Math.max(-max, Math.min(max, value));
    }

    public float getScale() {
        return getScaleX();
    }

    /**
     * Scales about the centre; back at 1 the pan is reset too.
     */
    public void setScale(float scale, boolean animate) {
        // For example, a pinch that would reach 5 stops at 4, and one that would fall to 0.8 stops
        // at 1.
        scale = Math.max(1f, Math.min(MAX_SCALE, scale));
        float tx = scale == 1f ? 0 : getTranslationX();
        float ty = scale == 1f ? 0 : getTranslationY();
        if (animate) {
            animate().scaleX(scale).scaleY(scale).translationX(tx).translationY(ty).setDuration(200).start();
        } else {
            setScaleX(scale);
            setScaleY(scale);
            setTranslationX(tx);
            setTranslationY(ty);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Raw coordinates, since the view moves under the finger while it pans.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
                && getScale() > 1f) {
            // At scale 2, a 1000px wide view may move up to 500px either way, the amount its
            // scaled image overhangs each side.
            float maxX = getWidth() * (getScale() - 1) / 2;
            float maxY = getHeight() * (getScale() - 1) / 2;
            setTranslationX(clamp(getTranslationX() + event.getRawX() - lastRawX, maxX));
            setTranslationY(clamp(getTranslationY() + event.getRawY() - lastRawY, maxY));
        }
        // Updated after the move, so the next movement is measured from this event.
        lastRawX = event.getRawX();
        lastRawY = event.getRawY();
        if (getScale() > 1f && getParent() != null) {
            // Keeps a pager from taking the pan while zoomed.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Always consumed, so the detectors see every touch and this view raises its own clicks
        // through performClick.
        return true;
    }
}
