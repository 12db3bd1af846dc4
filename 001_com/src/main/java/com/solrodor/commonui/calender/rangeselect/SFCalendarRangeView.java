/*
 * Shows a month-paged calendar for choosing one date or a date range, with previous and next month
 * buttons, a month title and an OK button. Defaults from today's date are set before the views,
 * which pass them to the adapter. Page changes go through onPageSelected, which updates the
 * adapter, the labels, the pager's allowed swipe direction and which month buttons are visible.
 * Tapping OK reads the start and end dates from the adapter and hands them to the
 * SFCalendarRangeSelectListener.
 */
package com.solrodor.commonui.calender.rangeselect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import common.ui.res.Colors;
import common.ui.res.DisplayUtils;
import common.ui.res.Layouts;
import common.ui.res.ViewIds;

import java.util.Calendar;

/**
 * Simple calendar view implementation with a {@link ViewPager}
 * 
 */
public class SFCalendarRangeView extends LinearLayout implements ViewPager.OnPageChangeListener {

    private Context context;
    private SFCalendarRangeViewPager pager;
    private LinearLayout leftWrapper; // / < 上一个月箭头
    private LinearLayout rightWrapper; // / < 下一个月箭头
    private TextView leftText; // / < 左侧按钮文字
    private TextView rightText; // / < 右侧按钮文字
    private TextView midTitle; // / < 中间文字
    private int currentYear; // /< 当前年
    private int currentMonth; // / < 当前月
    private int currentDay; // / < 当前日
    private long rangeStart; // / < 设置起始时间
    private long rangeEnd; // / < 设置结束时间
    private int startYear; // / < 设置开始年
    private int endYear; // / < 设置结束年
    private int startMonth; // / < 开始月
    private int endMonth; // / < 结束月
    private int currentPosition; // / < 当前页的 pageIndex
    private int selectedColor; // / < 选选中的颜色
    private int defaultColor; // / < 未选中的颜色

    private TextView okButton;

    private Companion adapter;
    private SFCalendarRangeSelectListener rangeSelectListener;

    public interface SFCalendarRangeSelectListener {
        /**
         * range carries the adapter's isSingleSelection result; when it is true, the three end
         * values are all 0.
         */
        void onRangeSelected(boolean range, int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay);
    }

    public SFCalendarRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Order matters, because initViews passes the values set in initDefaults to the adapter.
        this.initDefaults();
        this.initViews();
    }

    /**
     * Init default values
     */
    private void initDefaults() {
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1 to match the month numbers 1 to 12 used by
        // the titles and boundary checks.
        currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        currentDay = Calendar.getInstance().get(Calendar.DATE);
        selectedColor = Colors.calendar_grid_item_selected;
        defaultColor = Colors.calendar_grid_item_default;
        rangeEnd = -1;
        rangeStart = -1;
        // Page index the month buttons step from until onPageSelected replaces it.
        currentPosition = 500;
    }

    /**
     * Init views
     */
    private void initViews() {
        View root = View.inflate(context, Layouts.common_view_calendar_range, this);
        pager = (SFCalendarRangeViewPager) root.findViewById(ViewIds.pager);
        leftText = (TextView) root.findViewById(ViewIds.calendar_title_left_tv);
        leftWrapper = (LinearLayout) root.findViewById(ViewIds.calendar_title_left_wrapper);
        rightText = (TextView) root.findViewById(ViewIds.calendar_title_right_tv);
        rightWrapper = (LinearLayout) root.findViewById(ViewIds.calendar_title_right_wrapper);
        midTitle = (TextView) root.findViewById(ViewIds.calendar_title_mid);
        okButton = (TextView) root.findViewById(ViewIds.tv_calendar_range_ok);
        adapter = new Companion(context, this);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
        leftWrapper.setOnClickListener(navClickListener);
        rightWrapper.setOnClickListener(navClickListener);
        // Only the start date is set here; the three end values are passed as 0.
        adapter.setDates(currentYear, currentMonth, currentDay, 0, 0, 0);
        // The year and month are copied. onPageSelected compares each page against startYear and
        // startMonth to find the first boundary.
        startYear = currentYear;
        startMonth = currentMonth;
        adapter.setItemColors(selectedColor, defaultColor);
        adapter.setSelectedRange(rangeStart, rangeEnd);

        // 六行日期格子的高度
        LinearLayout.LayoutParams layoutParams = (LayoutParams) pager.getLayoutParams();
        // One cell is a seventh of the screen width and six rows are stacked, plus 10dp. For
        // example, a width of 1080 px gives 1080 / 7 = 154 by integer division, so 924 px plus
        // 10dp converted to pixels.
        layoutParams.height = (DisplayUtils.getScreenWidth(context) / 7) * 6 + DisplayUtils.dpToPx(context, 10f);
        pager.setLayoutParams(layoutParams);

        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rangeSelectListener != null) {
                    // A single selection reports the start date only, with 0 for the end fields;
                    // otherwise start and end both come from the adapter. Without a listener the
                    // tap does nothing.
                    if (adapter.isSingleSelection()) {
                        rangeSelectListener.onRangeSelected(adapter.isSingleSelection(), adapter.getStartDate().year,
                                adapter.getStartDate().month, adapter.getStartDate().day, 0, 0, 0);
                    } else {
                        rangeSelectListener.onRangeSelected(adapter.isSingleSelection(), adapter.getStartDate().year,
                                adapter.getStartDate().month, adapter.getStartDate().day,
                                adapter.getEndDate().year, adapter.getEndDate().month, adapter.getEndDate().day);
                    }
                }
            }
        });
    }

    /**
     * 左右按钮点击事件
     */
    private OnClickListener navClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == leftWrapper) {
                // Here the wrappers themselves page the pager one index back or forward, and there
                // are no separate arrow views.
                pager.setCurrentItem(currentPosition - 1);
            } else if (v == rightWrapper) {
                pager.setCurrentItem(currentPosition + 1);
            }
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        adapter.setCurrentPosition(position);
        currentPosition = position;
        RangeMonth date = adapter.getMonthAt(position);
        // The side labels show the neighbouring month numbers, so each button reads as the month
        // it leads to.
        leftText.setText(date.previousMonth + "月");
        rightText.setText(date.nextMonth + "月");
        midTitle.setText(date.year + "年 " + date.month + "月");
        // At the start month leftward drags are blocked and the next-month button is hidden, and
        // at the end month the opposite. Other months allow both directions and make both buttons
        // visible again, which restores any button hidden at a boundary.
        if (date.year == startYear && date.month == startMonth) {
            pager.setScrollType(SFCalendarRangeViewPager.ScrollType.RIGHT_ONLY);
            rightWrapper.setVisibility(View.INVISIBLE);
        } else if (date.year == endYear && date.month == endMonth) {
            pager.setScrollType(SFCalendarRangeViewPager.ScrollType.LEFT_ONLY);
            leftWrapper.setVisibility(View.INVISIBLE);
        } else {
            pager.setScrollType(SFCalendarRangeViewPager.ScrollType.BOTH);
            rightWrapper.setVisibility(View.VISIBLE);
            leftWrapper.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Set calendar's current page
     * 
     */
    public void setCurrentPage(int position) {
        pager.setCurrentItem(position);
    }

    /**
     * 设置日历中最大可选日期范围
     * 
     * @param range 日期range
     */
    public void setMaxRange(int range) {
        // Only forwarded to the adapter, which applies the limit.
        adapter.setMaxRange(range);
    }

    public void setOnCalendarRangeSelectListener(SFCalendarRangeSelectListener listener) {
        // Replaces any earlier listener; null makes the OK tap do nothing.
        rangeSelectListener = listener;
    }
}
