/*
 * Applies the same one-way swipe filter as the plain calendar's pager, here for the range
 * calendar. A ScrollType from the owner decides whether drags pass to ViewPager in both
 * directions, in one, or not at all. dispatchTouchEvent tracks the last accepted x and consumes
 * moves in the blocked direction.
 */
package com.solrodor.commonui.calender.rangeselect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SFCalendarRangeViewPager extends ViewPager {
    /**
     * Leftward drags are refused until the owner calls setScrollType.
     */
    private ScrollType scrollType = ScrollType.RIGHT_ONLY;
    private float lastX;

    public SFCalendarRangeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 该calandarviewpager的滚动方式：NONE 不能滑动，LEFT_ONLY 只能往左边滑动
     */
    public enum ScrollType {
        NONE,
        BOTH,
        LEFT_ONLY,
        RIGHT_ONLY
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (scrollType == ScrollType.BOTH) {
            return super.dispatchTouchEvent(ev);
        } else if (scrollType == ScrollType.RIGHT_ONLY) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A negative change means the finger moved left; the event is consumed and
                    // lastX is kept, so later movement is measured from the last accepted point.
                    if (ev.getX() - lastX < 0) // 从右往左滑
                        return true;
                    else
                        lastX = ev.getX();
                    break;
            }
            return super.dispatchTouchEvent(ev);
        } else if (scrollType == ScrollType.LEFT_ONLY) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A positive change means a rightward drag, which is blocked here; down and
                    // other actions such as up or cancel always reach ViewPager.
                    if (ev.getX() - lastX > 0) // 从左往右滑
                        return true;
                    else
                        lastX = ev.getX();
                    break;
            }
            return super.dispatchTouchEvent(ev);
        } else if (scrollType == ScrollType.NONE) {
            // Consumes every event, so neither swipes nor taps reach the pages.
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener);
    }

    public void setScrollType(ScrollType scrollType) {
        this.scrollType = scrollType;
    }
}
