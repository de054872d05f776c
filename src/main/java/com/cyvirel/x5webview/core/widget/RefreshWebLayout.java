/*
 * Watches every touch that passes to its web view child without taking it over. On finger down it
 * records the position and whether the content can still scroll up or down; on finger up it
 * measures the vertical travel. A travel longer than triggerDistance starts a refresh or a
 * load-more and shows a grey text strip, which is added over the content on first use. The
 * matching busy flag blocks a second start until refreshComplete or loadComplete clears it.
 * Nothing starts unless that feature's enable flag is on and its listener is set.
 */
package com.cyvirel.x5webview.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvirel.refresh.interfaces.OnLoadListener;
import com.cyvirel.refresh.interfaces.OnRefreshListener;
import com.cyvirel.x5webview.R;

/**
 * Holds the web view (its content view). A pull down from the top starts a refresh, a pull up
 * from the bottom a load-more, each only while enabled; refreshComplete and loadComplete end them.
 */
public class RefreshWebLayout extends FrameLayout {
    /**
     * Minimum vertical travel in pixels, 60dp at the screen's density; it is also the height of
     * both state strips.
     */
    private final int triggerDistance;
    private final TextView headerView;
    private final TextView footerView;
    private boolean isEnableRefresh;
    private boolean isEnableLoadMore;
    private boolean isRefreshing;
    private boolean isLoading;
    private OnRefreshListener onRefreshListener;
    private OnLoadListener onLoadListener;
    /**
     * Gesture state taken on ACTION_DOWN and read on ACTION_UP; each new finger down overwrites
     * it.
     */
    private float downY;
    private boolean downAtTop;
    private boolean downAtBottom;

    public RefreshWebLayout(Context context) {
        this(context, null);
    }

    public RefreshWebLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 60dp to pixels, e.g. density 2.0 gives 120. It must run before the state views
        // are built, because stateView uses it for their height.
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
        // The strip is built here but stays out of the view hierarchy until show first adds it.
        headerView = stateView(R.string.x5webview_refreshing, Gravity.TOP);
        footerView = stateView(R.string.x5webview_loading_more, Gravity.BOTTOM);
    }

    private TextView stateView(int text, int gravity) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFFEEEEEE);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, triggerDistance, gravity));
        view.setVisibility(GONE);
        return view;
    }

    /**
     * The first child that is not the refresh or load-more state view: the web view.
     */
    public View getContentView() {
        // Skipping the state strips matters once show has added them, since from then on they are
        // children too.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getContentView();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            // canScrollVertically(-1) returning false means the content is at its top. With no
            // content, both edges count as reached.
            downAtTop = content == null || !content.canScrollVertically(-1);
            downAtBottom = content == null || !content.canScrollVertically(1);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            // The distance is positive when the finger moved down and negative when it moved up.
            onPullEnd(ev.getY() - downY);
        }
        // Stays the target of the gesture while a pull can start something.
        return super.dispatchTouchEvent(ev) || isEnableRefresh || isEnableLoadMore;
    }

    private void onPullEnd(float distance) {
        // Example at density 2: a finger down at y 100 and up at y 300 gives 200, which is above
        // 120, so a refresh starts if the gesture began at the top. The else means one gesture
        // never starts both actions.
        if (distance > triggerDistance && downAtTop && isEnableRefresh && !isRefreshing && onRefreshListener != null) {
            isRefreshing = true;
            show(headerView);
            onRefreshListener.onRefresh();
        } else if (-distance > triggerDistance && downAtBottom && isEnableLoadMore && !isLoading && onLoadListener != null) {
            isLoading = true;
            show(footerView);
            // A listener that returns false declines the load, so the footer is hidden and
            // isLoading is cleared at once.
            if (!onLoadListener.onLoadMore()) {
                loadComplete();
            }
        }
    }

    private void show(View stateView) {
        // Adds the strip only once; later calls just make it visible again.
        if (stateView.getParent() == null) {
            addView(stateView);
        }
        stateView.setVisibility(VISIBLE);
        // Moves the strip to the end of the child list so it draws over the web view.
        stateView.bringToFront();
    }

    public void setIsEnableRefresh(boolean isEnableRefresh) {
        this.isEnableRefresh = isEnableRefresh;
    }

    public void setIsEnableLoadMore(boolean isEnableLoadMore) {
        this.isEnableLoadMore = isEnableLoadMore;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * Only clears the flag and hides the header; the listener is not told, and the next qualifying
     * pull can start another refresh.
     */
    public void refreshComplete() {
        isRefreshing = false;
        headerView.setVisibility(GONE);
    }

    public void loadComplete() {
        isLoading = false;
        footerView.setVisibility(GONE);
    }
}
