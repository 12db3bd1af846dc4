package com.evrario.lib_recyclerview_adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a {@link Pullable} list: a pull down at its top asks the listener to refresh, a pull up at
 * its bottom to load more, until {@link #finishLoad(int)} ends that load.
 */
public class BasePullToRefreshView extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(BasePullToRefreshView view);

        void onLoadMore(BasePullToRefreshView view);
    }

    private OnRefreshListener listener;
    private final int touchSlop;
    private final float pullDistance;
    private float downY;
    private boolean loading;

    public BasePullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Sets the adapter of the list inside, with a vertical layout if it has none. */
    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = (RecyclerView) getChildAt(0);
        if (list.getLayoutManager() == null) list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
    }

    public void setAllowLoad(boolean allowLoad) {
        ((PullableRecyclerView) getChildAt(0)).setAllowLoad(allowLoad);
    }

    /** Ends the refresh or load in progress; the result code is not shown. */
    public void finishLoad(int result) {
        loading = false;
    }

    private Pullable pullable() {
        View child = getChildAt(0);
        return child instanceof Pullable ? (Pullable) child : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        Pullable list = pullable();
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || list == null || loading) return false;
        float dy = ev.getY() - downY;
        return (dy > touchSlop && list.canRefresh()) || (dy < -touchSlop && list.canLoadMore());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null && !loading) {
            Pullable list = pullable();
            float dy = ev.getY() - downY;
            if (list != null && dy > pullDistance && list.canRefresh()) {
                loading = true;
                listener.onRefresh(this);
            } else if (list != null && dy < -pullDistance && list.canLoadMore()) {
                loading = true;
                listener.onLoadMore(this);
            }
        }
        return true;
    }
}
