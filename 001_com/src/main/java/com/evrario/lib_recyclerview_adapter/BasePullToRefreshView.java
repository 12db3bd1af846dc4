/*
 * Puts a RecyclerView between a header hint and a footer hint that grow with the finger. A
 * vertical drag is taken from the list only at an edge the list reports. The pulled hint then
 * grows to half the drag, and a release past the trigger distance locks it open and calls the
 * listener. Pulls stay blocked until finishLoad collapses both hints.
 */
package com.evrario.lib_recyclerview_adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that refreshes when pulled down at its top and loads more when pulled up at its bottom:
 * a pull longer than the header's height, on release, calls the listener, and the view shows
 * "正在刷新" or "正在加载" until finishLoad.
 */
public class BasePullToRefreshView extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh(BasePullToRefreshView view);

        void onLoadMore(BasePullToRefreshView view);
    }

    private final PullableRecyclerView listView;
    private final TextView headerView;
    private final TextView footerView;
    private final int touchSlop;
    /**
     * 60dp in pixels, measured against half the finger's travel, so a pull must move 120dp to
     * trigger.
     */
    private final int triggerDistance;
    private OnRefreshListener listener;
    private float downY;
    /**
     * True from a triggered refresh or load until finishLoad. Meanwhile no drag is intercepted and
     * every touch is swallowed.
     */
    private boolean busy;

    public BasePullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
        headerView = hint();
        listView = new PullableRecyclerView(context, null);
        listView.setLayoutManager(new LinearLayoutManager(context));
        footerView = hint();
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private TextView hint() {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFF999999);
        return view;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setAllowLoad(boolean allowLoad) {
        listView.setAllowLoad(allowLoad);
    }

    /** Ends the refresh or load in progress; result is the caller's outcome code. */
    public void finishLoad(int result) {
        busy = false;
        setHeight(headerView, 0);
        setHeight(footerView, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !busy) {
            float dy = event.getY() - downY;
            // A downward drag beyond the touch slop goes to refresh and an upward one to load
            // more, each only when the list allows it; shorter moves stay with the list.
            return (dy > touchSlop && listView.canRefresh()) || (dy < -touchSlop && listView.canLoadMore());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Swallowed so the list cannot scroll while a hint shows a refresh or load in progress.
        if (busy) return true;
        float dy = event.getY() - downY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                TextView pulled = dy > 0 ? headerView : footerView;
                // Half the drag is shown. At density 2.0 the trigger is 120px, so a 300px pull
                // shows 150px and reads 释放刷新; the height is capped at 240px.
                pulled.setText(Math.abs(dy) / 2 >= triggerDistance ? "释放刷新" : dy > 0 ? "下拉刷新" : "上拉加载");
                setHeight(pulled, (int) Math.min(Math.abs(dy) / 2, triggerDistance * 2));
                setHeight(pulled == headerView ? footerView : headerView, 0);
                return true;
            case MotionEvent.ACTION_UP:
                // Only the sign and size of the final drag decide. At density 2.0, a dy of 300px
                // refreshes, -300px loads more, and anything within 240px either way collapses
                // both hints.
                if (dy / 2 >= triggerDistance) {
                    start(headerView, "正在刷新");
                    if (listener != null) listener.onRefresh(this);
                } else if (-dy / 2 >= triggerDistance) {
                    start(footerView, "正在加载");
                    if (listener != null) listener.onLoadMore(this);
                } else {
                    finishLoad(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                finishLoad(0);
                return true;
            default:
                return true;
        }
    }

    /**
     * busy is set before the listener runs, so a finishLoad called inside the listener still ends
     * the state.
     */
    private void start(TextView hint, String text) {
        busy = true;
        hint.setText(text);
        setHeight(hint, triggerDistance);
    }

    private static void setHeight(TextView view, int height) {
        // The cast holds because the constructor added both hints with LinearLayout parameters.
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }
}
