// Stand-in for SmartRefreshLayout 1.0.x: a small working ViewGroup that holds its content and calls
// its listeners. A finger pull down at the top is autoRefresh, a pull up at the end is autoLoadmore;
// no header art.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean refreshing;
    private boolean loading;
    private boolean loadmoreFinished;
    private boolean loadmoreWhenContentNotFull;
    private float downY;
    private boolean pulled;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        // The delay is ignored and the refresh ends at once, where SmartRefreshLayout ends it
        // after the given milliseconds.
        return finishRefresh();
    }

    @Override
    public RefreshLayout finishLoadmore() {
        loading = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore(int delayed) {
        // The delay is ignored here as well; SmartRefreshLayout waits the given milliseconds
        // first.
        return finishLoadmore();
    }

    @Override
    public RefreshLayout finishLoadmore(boolean success) {
        // The flag is ignored, where SmartRefreshLayout passes it to the footer so a failed load
        // can be shown.
        return finishLoadmore();
    }

    @Override
    public RefreshLayout setLoadmoreFinished(boolean finished) {
        loadmoreFinished = finished;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmoreWhenContentNotFull(boolean enabled) {
        loadmoreWhenContentNotFull = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    /** Starts a refresh after the delay, as a pull down would; false while one is running. */
    @Override
    public boolean autoRefresh(int delayed) {
        if (refreshing || loading) {
            return false;
        }
        refreshing = true;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshListener != null) {
                    refreshListener.onRefresh(SmartRefreshLayout.this);
                } else {
                    refreshing = false;
                }
            }
        }, delayed);
        return true;
    }

    /** Loads the next page, as a pull at the end would; nothing once there is no more. */
    @Override
    public boolean autoLoadmore() {
        if (refreshing || loading || loadmoreFinished || loadmoreListener == null) {
            return false;
        }
        loading = true;
        loadmoreListener.onLoadmore(this);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pull(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pull(event);
        return true;
    }

    /**
     * Follows a drag, once per gesture past the touch slop: down while the content can't scroll up
     * refreshes, up while it can't scroll further down loads more (where the content fits the view,
     * only when that is enabled). True once the drag is taken from the content.
     */
    private boolean pull(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulled = false;
        }
        float dy = event.getY() - downY;
        if (pulled || event.getActionMasked() != MotionEvent.ACTION_MOVE || getChildCount() == 0
                || Math.abs(dy) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            return pulled;
        }
        View content = getChildAt(0);
        if (dy > 0 && !content.canScrollVertically(-1)) {
            pulled = true;
            autoRefresh(0);
        } else if (dy < 0 && !content.canScrollVertically(1)
                && (loadmoreWhenContentNotFull || content.canScrollVertically(-1))) {
            pulled = true;
            autoLoadmore();
        }
        return pulled;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }
}
