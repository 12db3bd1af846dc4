/*
 * Lets the user drag a ViewPager child up or down, then either dismisses it or snaps it back, with
 * a ViewDragHelper fed by the touch methods below. The first layout pass that finds a child
 * records that child's left/top as the start point and its left/bottom as the end point. During a
 * drag, the callback keeps the latest top in oldTop and fades the whole layout by the fraction of
 * its height travelled. On release, the child settles toward the end point or back to the start,
 * and computeScroll drives each frame. When the helper goes idle, resultIsStay decides whether
 * alpha is restored or the vanish callback runs.
 */
package com.evrario.lib.nxdesignx.imguploader.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.customview.widget.ViewDragHelper;
import androidx.viewpager.widget.ViewPager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 可垂直拖动子View的布局：
 * 1) 只有ViewPager子View能被垂直拖动，拖动时布局本身的透明度随拖动距离渐变
 * 2) 松手时子View的top偏移超过布局高度的1/4，子View会移出布局范围，停止后触发消失回调
 * 3) 否则子View回到起始位置，透明度恢复
 * 使用ViewDragHelper处理触摸事件和子View的拖动
 */

public final class VerticalSwipeOutLayout extends RelativeLayout {

    private boolean firstLayout = true;            // 第一次布局
    private View captureView;                    // 第一个子View
    private Point mChildStartPoint = new Point();       // 子View起始位置
    private Point mChildEntPoint = new Point();         // 子View结束位置
    private int oldTop;                             // 记录拖动中子View的top
    /**
     * Alpha of the whole layout. It is 1 at the start point and falls as the child moves away, and
     * is kept in step with setAlpha during a drag.
     */
    private float mAlpha = 1.0f;

    private boolean resultIsStay = true;            // 为true表示留在原位，为false表示消失

    /**
     * Runs only when the helper turns idle after a release that chose to dismiss. If it is null,
     * nothing is called.
     */
    private Function0<Unit> delegateOnViewVanished;

    /**
     * Sensitivity 1.0 keeps the helper's default touch slop. The callback reads and writes the
     * fields above.
     */
    private ViewDragHelper viewDragHelper =  ViewDragHelper.create(this,
            1.0f, new ViewDragHelper.Callback() {

        /**
        * 只捕获ViewPager子View进行拖动
        */
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return (child instanceof ViewPager);
        }

        /**
         * 垂直方向拖动：记录并返回子View的top
         */

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Accepts any top without clamping and stores it, so oldTop already holds the new top
            // when onViewPositionChanged follows during a drag.
            oldTop = top;
            return top;
        }

        /**
         * 垂直方向可拖动范围
         */
        @Override
        public int getViewVerticalDragRange(View child) {
            // A nonzero range lets the helper treat vertical movement past touch slop as a drag.
            return VerticalSwipeOutLayout.this.getMeasuredHeight();
        }

        /**
         * 拖动位置变化时更新透明度，并记录当前top
         */
        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {

            // Alpha falls linearly with distance from the start top. With height 1000, start 0 and
            // top 250, alpha is 1 - 0.25 = 0.75. The ratio is never negative, so max leaves it as
            // is.
            mAlpha = 1 - Math.max(0, (float) Math.abs(mChildStartPoint.y - oldTop) / getMeasuredHeight());
            setAlpha(mAlpha);
            com.evrario.lib.nxdesignx.imguploader.util.LogUtil.log("alpha", mAlpha + "");
            // Keeps oldTop current while settling, when the helper moves the child without calling
            // clampViewPositionVertical.
            oldTop = top;
        }

        /* 手指抬起
         * @param releasedChild 拖动View
         * @param xvel 释放时的x速度
         * @param yvel 释放时的y速度
         */

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Compares the offset of the top from the start point against a quarter of the height,
            // truncated. A height of 1001 gives a threshold of 250.
            if (Math.abs(subtract(oldTop, mChildStartPoint.y)) > getMeasuredHeight() / 4) {
                // Past the threshold the child leaves, in the direction given by the sign of the
                // offset.
                resultIsStay = false;
                if (subtract(oldTop, mChildStartPoint.y) > 0) {
                    if (viewDragHelper != null) {
                        // Downward: the top settles at the recorded bottom, which moves the child
                        // down by its own height.
                        viewDragHelper.settleCapturedViewAt(mChildEntPoint.x, mChildEntPoint.y);
                    }
                }else{
                    if(viewDragHelper != null){
                        // Upward: the top settles at minus the recorded bottom. With a start top
                        // of 0 and a bottom of 800, the child ends at -800.
                        viewDragHelper.settleCapturedViewAt(mChildEntPoint.x, -mChildEntPoint.y);
                    }
                }
            } else {
                resultIsStay = true;
                if (viewDragHelper != null) {
                    // Within the threshold, the child settles back to where the first layout
                    // placed it.
                    viewDragHelper.settleCapturedViewAt(mChildStartPoint.x, mChildStartPoint.y);
                }
            }
            // Schedules the redraw that leads to computeScroll and continueSettling.
            invalidate();
        }

        /**
         * 拖动状态改变
         * 拖动停止时根据结果恢复透明度或触发消失回调
         */
        @Override
        public void onViewDragStateChanged(int state) {
            // 拖动停止
            if (state == 0) {
                // State 0 is ViewDragHelper.STATE_IDLE. resultIsStay holds the latest release
                // outcome and is true before any release.
                if (resultIsStay) {
                    setAlpha(1f);
                } else {
                    if (delegateOnViewVanished != null) {
                        delegateOnViewVanished.invoke();
                    }
                }
            }

        }
    });

    public final ViewDragHelper getViewDragHelper() {
        return viewDragHelper;
    }

    public final void setViewDragHelper(ViewDragHelper viewDragHelper) {
        this.viewDragHelper = viewDragHelper;
    }

    public final float getMAlpha() {
        return mAlpha;
    }

    public final void setMAlpha(float mAlpha) {
        this.mAlpha = mAlpha;
    }

    public final boolean getResultIsStay() {
        return resultIsStay;
    }

    public final void setResultIsStay(boolean resultIsStay) {
        this.resultIsStay = resultIsStay;
    }

    public final int getOldTop() {
        return oldTop;
    }

    public final void setOldTop(int oldTop) {
        this.oldTop = oldTop;
    }

    public final Point getMChildStartPoint() {
        return mChildStartPoint;
    }

    /**
     * A null point throws instead of being stored.
     */
    public final void setMChildStartPoint(Point point) {
        Intrinsics.checkNotNullParameter(point, "<set-?>");
        mChildStartPoint = point;
    }

    public final Point getMChildEntPoint() {
        return mChildEntPoint;
    }

    public final void setMChildEntPoint(Point point) {
        Intrinsics.checkNotNullParameter(point, "<set-?>");
        mChildEntPoint = point;
    }

    public final View getCaptureView() {
        return captureView;
    }

    public final void setCaptureView(View view) {
        captureView = view;
    }

    /**
     * Passing true makes the next onLayout re-record both points from the current first child.
     */
    public final void setFirstLayout(boolean firstLayout) {
        this.firstLayout = firstLayout;
    }

    public final Function0<Unit> getDelegateOnViewVanished() {
        return delegateOnViewVanished;
    }

    public final void setDelegateOnViewVanished(Function0<Unit> delegate) {
        delegateOnViewVanished = delegate;
    }

    /**
     * 第一次布局时记录第一个子View的起始和结束位置
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (firstLayout) {
            // 第一次进行布局
            if (getChildCount() > 0){
                // Points are recorded only once a child exists. An empty layout keeps checking on
                // later passes.
                captureView = getChildAt(0);
                firstLayout = false;
                // 记录子View起始位置
                mChildStartPoint.x = captureView.getLeft();
                mChildStartPoint.y = captureView.getTop();
                mChildEntPoint.x = captureView.getLeft();
                // End y is the child's bottom, so settling there shifts the child by its height.
                mChildEntPoint.y = captureView.getBottom();
            }
        }
    }

    public VerticalSwipeOutLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Intrinsics.checkNotNullParameter(ev, "ev");
        // The helper returns true once it has captured a child, so the layout takes the gesture
        // from the ViewPager.
        return viewDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev){
        Intrinsics.checkNotNullParameter(ev, "ev");
        viewDragHelper.processTouchEvent(ev);
        // Always consumes the event so the helper receives the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling returns true while the child is still moving toward its target. Each
        // invalidate brings another call.
        if (viewDragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    /**
     * Plain difference, used for the release offset and its sign.
     */
    public final int subtract(int a, int b) {
        return a - b;
    }

    public VerticalSwipeOutLayout(Context context, AttributeSet attrs) {
        // Mask 4 replaces defStyleAttr with 0.
        this(context, attrs, 0, 4, (DefaultConstructorMarker)null);
    }

    public VerticalSwipeOutLayout(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask drops attrs and bit 4 forces the style to 0.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

}
