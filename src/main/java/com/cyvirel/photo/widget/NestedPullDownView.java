/*
 * Follows a downward pull on a page and turns it into a drag-to-dismiss effect:
 * onInterceptTouchEvent only watches touches and always returns false, so children still get them.
 * While a pull is underway, it moves the layout with the finger, shrinks it, and reports to the
 * OnPullDownListener. On release, a large enough pull asks the listener to close the page, and
 * otherwise the view snaps back. The listener is used without a null check, so it must be set
 * before touches arrive.
 */
package com.cyvirel.photo.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class NestedPullDownView extends RelativeLayout {

    private float mDownRawX;

    private float mDownRawY;

    private float mTranslationX;

    private float mTranslationY;

    private boolean mIsMoving;

    public NestedPullDownView(Context context) {
        this(context, null);
    }

    public NestedPullDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedPullDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                // Translation is captured at touch down so that every move places the view at that
                // start plus the total finger offset.
                mTranslationY = getTranslationY();
                mTranslationX = getTranslationX();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getRawX() - mDownRawX;
                float deltaY = event.getRawY() - mDownRawY;
                // The listener can veto a pull, for example while content inside is still
                // scrolling.
                if (!onPullDownListener.canPullDown()) {
                    return false;
                }
                // A pull starts only downward, past the touch slop and more vertical than
                // horizontal; once started it follows the finger in any direction.
                if ((deltaY > 0 && Math.abs(deltaY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && Math.abs(deltaX) < Math.abs(deltaY))
                        || mIsMoving) {
                    onPullDownListener.onPullDown(deltaY);
                    setBackgroundColor(Color.TRANSPARENT);
                    mIsMoving = true;
                    setTranslationY(mTranslationY + deltaY);
                    setTranslationX(mTranslationX + deltaX);
                    // Shrinks as the pull grows: 300 px gives 0.8, and 1050 px or more is held at
                    // 0.3.
                    float scale = 1 - deltaY / 1500;
                    if (scale < 0.3) {
                        scale = 0.3f;
                    }
                    setScaleX(scale);
                    setScaleY(scale);
                }
                if (deltaY < 0) {
                    resetView();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsMoving) {
                    mIsMoving = false;
                    // A pull ending more than 166 px down closes the page and skips the reset and
                    // stopPullDown.
                    if (getTranslationY() > 166) {
                        this.onPullDownListener.closeCurrentPage();
                        return false;
                    }
                }
                resetView();
                this.onPullDownListener.stopPullDown();
                break;
        }
        return false;
    }

    private void resetView() {
        setAlpha(1);
        setTranslationX(0);
        setTranslationY(0);
        setScaleX(1);
        setScaleY(1);
        setBackgroundColor(Color.BLACK);
    }

    private OnPullDownListener onPullDownListener;

    public void setOnPullDownListener(OnPullDownListener onPullDownListener) {
        this.onPullDownListener = onPullDownListener;
    }

    public interface OnPullDownListener {
        void onPullDown(float distance);

        void closeCurrentPage();

        void stopPullDown();

        boolean canPullDown();
    }
}
