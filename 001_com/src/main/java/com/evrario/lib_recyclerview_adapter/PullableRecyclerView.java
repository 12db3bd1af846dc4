/*
 * A RecyclerView that reports whether a pull-to-refresh or pull-to-load may start. It combines two
 * switches the caller sets with top and bottom flags. Those flags are recomputed from the vertical
 * scroll metrics each time a touch event is dispatched, so canRefresh and canLoadMore reflect the
 * position as of the latest touch.
 */
package com.evrario.lib_recyclerview_adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 可在顶部下拉刷新、在底部上拉加载的RecyclerView
 */
public class PullableRecyclerView extends RecyclerView implements Pullable {
    /**
     * Both start true, so before the first touch both queries return true unless disabled.
     */
    private boolean atTop = true;
    private boolean atBottom = true;

    private boolean allowRefresh = true;
    private boolean allowLoad = true;

    public PullableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    //没有被禁止下拉刷新并且在顶部时才允许下拉刷新
    @Override
    public boolean canRefresh() {
        return allowRefresh && atTop;
    }

    //没有被禁止上拉加载并且在底部时才允许上拉加载
    @Override
    public boolean canLoadMore() {
        return allowLoad && atBottom;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        atTop = true;
        atBottom = false;
        Log.e("PullableRecyclerview", computeVerticalScrollExtent() + "+++++" + computeVerticalScrollOffset() + "=====" + computeVerticalScrollRange());

        // The top flag is set when the scroll offset is zero or less, i.e. no content is scrolled
        // above the viewport.
        atTop = computeVerticalScrollOffset() <= 0;
        // Example: offset 600, extent 400, range 1000 gives 1000 >= 1000, so at bottom; content
        // shorter than the view (offset 0, extent ≥ range) counts as both top and bottom.
        atBottom = computeVerticalScrollOffset() + computeVerticalScrollExtent() >= computeVerticalScrollRange();

        // The flags are updated before the event reaches super, so they describe the position
        // before this event scrolls anything.
        return super.dispatchTouchEvent(e);
    }

    /**
     * 设置是否允许加载，false为禁止加载
     */
    public void setAllowLoad(boolean allowLoad) {
        this.allowLoad = allowLoad;
    }

    /**
     * 设置是否允许刷新，false为禁止刷新
     */
    public void setAllowRefresh(boolean allowRefresh) {
        this.allowRefresh = allowRefresh;
    }

    public boolean getAllowLoad() {
        return allowLoad;
    }

    public boolean getAllowRefresh() {
        return allowRefresh;
    }
}
