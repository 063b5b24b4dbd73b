// Stand-in for the com.android UI toolkit's swipe layout (outside library, not served): pull down at the top to refresh, pull up at the end to load more.
package com.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRequestLayout extends FrameLayout {

    public interface OnSwipeRefreshListener {
        void onSwipeRefresh();
    }

    public interface OnSwipeLoadListener {
        void onSwipeLoad();
    }

    private OnSwipeRefreshListener refreshListener;
    private OnSwipeLoadListener loadListener;
    private boolean refreshing;
    private boolean loading;
    private final int touchSlop;
    private float downY;
    private boolean atTop;
    private boolean atEnd;
    private boolean tracking;

    public SwipeRequestLayout(Context context) {
        this(context, null);
    }

    public SwipeRequestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeRefreshListener(OnSwipeRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnSwipeLoadListener(OnSwipeLoadListener listener) {
        loadListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    // Watches every touch before the list gets it; the list keeps scrolling as usual.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                View child = getChildCount() > 0 ? getChildAt(0) : null;
                atTop = child == null || !child.canScrollVertically(-1);
                atEnd = child == null || !child.canScrollVertically(1);
                downY = ev.getY();
                tracking = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (tracking && Math.abs(dy) > touchSlop) {
                    tracking = false;
                    onDrag(dy);
                }
                break;
            default:
                tracking = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onDrag(float dy) {
        if (refreshing || loading) return;
        if (dy > 0 && atTop && refreshListener != null) {
            refreshing = true;
            refreshListener.onSwipeRefresh();
        } else if (dy < 0 && atEnd && loadListener != null) {
            loading = true;
            loadListener.onSwipeLoad();
        }
    }
}
