/*
 * An image view that fits a bitmap to the screen width, centres it vertically, and then lets one
 * finger drag it and two fingers pinch-zoom it through the image matrix. onTouch consumes every
 * event, so it calls callOnClick itself when a touch ends as a tap. A tap means no move of more
 * than 5px from the start and no second finger, and lastAction tracks this through each touch.
 */
package com.cyvirel.photo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可缩放ImageView
 */

public class ZoomImageView extends AppCompatImageView implements View.OnTouchListener {

    private float lastX, lastY;

    private class Mode {
        static final int NONE = 1;
        static final int DRAG = 2;
        static final int ZOOM = 3;
    }

    private int mode;
    private float oldDistance;
    private PointF middle = new PointF();
    /**
     * 0 while the touch can still count as a tap, 1 once a drag past 5px, a zoom or a second
     * finger has happened.
     */
    private int lastAction = 0;// 最后一次Action

    private Matrix initMatrix = new Matrix(); // 初始状态的Matrix
    private Matrix matrix = new Matrix();
    private Matrix supportMatrix = new Matrix();

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // ImageView applies the image matrix only with the MATRIX scale type.
        setScaleType(ImageView.ScaleType.MATRIX);
        setOnTouchListener(this);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm != null) {
            // Uses the screen's pixel size, not the view's. Example: on a 1080x1920 screen, a
            // 2160x1440 bitmap scales by 0.5 to 1080x720 and moves down (1920 - 720) / 2 = 600px.
            float scaleW = getContext().getResources().getDisplayMetrics().widthPixels * 1f / bm.getWidth();
            Matrix m = new Matrix();
            m.postScale(scaleW, scaleW);
            m.postTranslate(0, (getContext().getResources().getDisplayMetrics().heightPixels - bm.getHeight() * scaleW) / 2f);
            setImageMatrix(m);
            initMatrix.set(m);
        }
        super.setImageBitmap(bm);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            //第一个手指点击
            case MotionEvent.ACTION_DOWN:
                lastAction = 0;
                matrix.set(getImageMatrix());
                lastX = event.getX();
                lastY = event.getY();
                supportMatrix.set(matrix);
                mode = Mode.DRAG;
                break;
            //第二个手指点击
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger means the touch can no longer end as a click.
                lastAction = 1;
                oldDistance = getDistance(event);
                if (oldDistance > 10f) {
                    middle = getMiddlePoint(event);
                    supportMatrix.set(matrix);
                    mode = Mode.ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Fires a click only when the last move stayed within 5px of the start and no
                // second finger came down.
                if (lastAction == 0) {
                    this.callOnClick();
                }
                mode = Mode.NONE;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                lastAction = 1;
                mode = Mode.NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == Mode.DRAG) {
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    // Reset on each drag move, so a finger that wanders more than 5px and comes
                    // back within 5px before lifting still counts as a tap.
                    lastAction = 0;
                    double distance = Math.sqrt(dx * dx + dy * dy);
                    if (distance > 5) {
                        lastAction = 1;
                        matrix.set(supportMatrix);
                        matrix.postTranslate(dx, dy);
                    }
                } else if (mode == Mode.ZOOM) {
                    lastAction = 1;
                    float newDistance = getDistance(event);
                    // Example: 200px at second-finger-down and 260px now gives a scale of 1.3 from
                    // the snapshot, about the first midpoint.
                    if (newDistance > 10 && Math.abs(newDistance - oldDistance) > 5) {
                        matrix.set(supportMatrix);
                        float scale = newDistance / oldDistance;
                        matrix.postScale(scale, scale, middle.x, middle.y);
                    }
                }
                break;

        }
        // Applied after every event; on ACTION_DOWN the matrix was just copied from the view, so
        // nothing moves.
        setImageMatrix(matrix);
        return true;
    }

    private float getDistance(MotionEvent event) {
        // Stays 0 when an IllegalStateException is caught, and 0 fails both the 10px checks, so no
        // zoom starts.
        float result = 0;
        try {
            double x = event.getX(0) - event.getX(1);
            double y = event.getY(0) - event.getY(1);
            result = (float) Math.sqrt(x * x + y * y);
        } catch (IllegalStateException e) {
        }
        return result;
    }

    /**
     * Called only after getDistance returned more than 10, so both pointers were read a moment
     * before.
     */
    private PointF getMiddlePoint(MotionEvent event) {
        try {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            return new PointF(x / 2, y / 2);
        } catch (IllegalStateException e) {
        }
        return null;
    }
}
