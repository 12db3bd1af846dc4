/*
 * Shows a month-paged calendar built from a ViewPager whose adapter supplies the months. Around it
 * sit a title bar with left and right wrappers, arrows and a middle title, plus an optional clear
 * row. The constructor fills defaults from today's date before building the views, because
 * initViews hands those values to the adapter. Arrow taps step the pager one index from
 * currentPosition, while wrapper taps go to the registered SFCalendarClickListener instead. Each
 * page change arrives in onPageSelected, which updates the adapter, the title text, the pager's
 * allowed swipe direction and the arrows' visibility.
 */
package com.solrodor.commonui.calender;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import common.ui.res.Colors;
import common.ui.res.Layouts;
import common.ui.res.ViewIds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Simple calendar view implementation with a {@link ViewPager}
 * 
 */
public class SFCalendarView extends LinearLayout implements ViewPager.OnPageChangeListener {

    private Context context;
    private SFCalendarViewPager pager;
    private LinearLayout leftWrapper; // / < 左侧按钮区域
    private LinearLayout rightWrapper; // / < 右侧按钮区域
    private TextView leftText; // / < 左侧按钮文字
    private TextView rightText; // / < 右侧按钮文字
    private ImageView leftArrow; // / < 左侧按钮箭头
    private ImageView rightArrow; // / < 右侧按钮箭头
    private TextView midTitle; // / < 中间文字
    private TextView clearText; // / < 清除文字
    private RelativeLayout optionalTitleLayout; // / < 清除按钮区域
    private int currentYear; // /< 当前年
    private int currentMonth; // / < 当前月
    private int currentDay; // / < 当前日
    private long selectedStart; // / < 设置起始时间
    private long selectedEnd; // / < 设置结束时间
    private int startYear; // / < 设置开始年
    private int endYear; // / < 设置结束年
    private int startMonth; // / < 开始月
    private int endMonth; // / < 结束月
    private int currentPosition; // / < 当前页的 pageIndex
    private int selectedColor; // / < 选选中的颜色
    private int defaultColor; // / < 未选中的颜色
    /**
     * Cells whose selection clearSelectedCells resets, in list order; an empty list means the
     * clear tap changes nothing.
     */
    private List<Companion.Cell> cells = new ArrayList<Companion.Cell>();
    private SFCalendarClickListener clickListener;
    private Companion adapter;

    public SFCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initDefaults must run first, because initViews reads the date, colors and -1 range
        // values it sets.
        this.initDefaults();
        this.initViews();
    }

    /**
     * Init default values
     */
    private void initDefaults() {
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12, the form used by the title text
        // and the startMonth check.
        currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        currentDay = Calendar.getInstance().get(Calendar.DATE);
        selectedColor = Colors.calendar_grid_item_selected;
        defaultColor = Colors.calendar_grid_item_default;
        selectedEnd = -1;
        selectedStart = -1;
        // Starting page index; arrow taps move to currentPosition plus or minus 1 until
        // onPageSelected replaces it with the page actually shown.
        currentPosition = 500;
    }

    /**
     * Init views
     */
    private void initViews() {
        // Inflating with this as parent attaches the layout, so root is this view and the lookups
        // below search the inflated children.
        View root = View.inflate(context, Layouts.common_view_calendar, this);
        optionalTitleLayout = (RelativeLayout) root.findViewById(ViewIds.calendar_title_optional);
        clearText = (TextView) root.findViewById(ViewIds.calendar_title_clear);
        pager = (SFCalendarViewPager) root.findViewById(ViewIds.pager);
        leftText = (TextView) root.findViewById(ViewIds.calendar_title_left_tv);
        leftArrow = (ImageView) root.findViewById(ViewIds.calendar_title_left_arrow_img);
        leftWrapper = (LinearLayout) root.findViewById(ViewIds.calendar_title_left_wrapper);
        rightText = (TextView) root.findViewById(ViewIds.calendar_title_right_tv);
        rightArrow = (ImageView) root.findViewById(ViewIds.calendar_title_right_arrow_img);
        rightWrapper = (LinearLayout) root.findViewById(ViewIds.calendar_title_right_wrapper);
        midTitle = (TextView) root.findViewById(ViewIds.calendar_title_mid);
        adapter = new Companion(context, this);
        pager.setAdapter(adapter);
        // Registering this view makes every page change run onPageSelected.
        pager.setOnPageChangeListener(this);
        // All four targets share one listener, and onClick tells them apart by identity.
        // navClickListener is a field initializer, so it is already set when the constructor body
        // calls initViews.
        leftWrapper.setOnClickListener(navClickListener);
        rightWrapper.setOnClickListener(navClickListener);
        leftArrow.setOnClickListener(navClickListener);
        rightArrow.setOnClickListener(navClickListener);
        adapter.setCurrentDate(currentYear, currentMonth, currentDay);
        // The year and month are copied. onPageSelected compares each page against startYear and
        // startMonth to find the first boundary.
        startYear = currentYear;
        startMonth = currentMonth;
        adapter.setItemColors(selectedColor, defaultColor);
        adapter.setSelectedRange(selectedStart, selectedEnd);
    }

    /**
     * 左右按钮点击事件
     */
    private OnClickListener navClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Wrappers only notify the external listener and do not move the pager; with no
            // listener set, a wrapper tap does nothing.
            if (v == leftWrapper) {
                if (clickListener != null) {
                    clickListener.onLeftClick(leftWrapper);
                }
            } else if (v == rightWrapper) {
                if (clickListener != null) {
                    clickListener.onRightClick(rightWrapper);
                }
            } else if (v == leftArrow) {
                // Left arrow asks for the previous index and right for the next; the resulting
                // page change reaches onPageSelected, which updates currentPosition.
                pager.setCurrentItem(currentPosition - 1);
            } else if (v == rightArrow) {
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
        // The adapter maps the pager index to a year and month, and the title is built from those
        // two numbers.
        CalendarMonth date = adapter.getMonthAt(position);
        midTitle.setText(date.year + "年 " + date.month + "月");
        // At the start month, leftward finger drags are blocked and the right arrow (position + 1)
        // is hidden, so only moves toward lower indexes remain; the end month mirrors this. Any
        // other month allows both directions and shows both arrows again.
        if (date.year == startYear && date.month == startMonth) {
            pager.setScrollType(SFCalendarViewPager.ScrollType.RIGHT_ONLY);
            rightArrow.setVisibility(View.INVISIBLE);
        } else if (date.year == endYear && date.month == endMonth) {
            pager.setScrollType(SFCalendarViewPager.ScrollType.LEFT_ONLY);
            leftArrow.setVisibility(View.INVISIBLE);
        } else {
            pager.setScrollType(SFCalendarViewPager.ScrollType.BOTH);
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Clear all the selected Cells
     */
    private void clearSelectedCells() {
        if (cells != null && cells.size() > 0) {
            for (Companion.Cell cell : cells) {
                cell.clearSelection();
            }
        }
    }

    /**
     * Set whether the calendar support clearing of all the selected date
     * 
     */
    public void setClearEnable(boolean enable) {
        // Only true has an effect: it shows the clear row and makes its tap clear the cells. False
        // leaves the visibility and any earlier listener unchanged.
        if (enable) {
            optionalTitleLayout.setVisibility(View.VISIBLE);
            clearText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearSelectedCells();
                }
            });
        }
    }

    /**
     * Set calendar's current page
     * 
     */
    public void setCurrentPage(int position) {
        // Takes the same path as the arrows: the page change reaches onPageSelected, which
        // refreshes the title and swipe direction.
        pager.setCurrentItem(position);
    }

    /**
     * An interface listening to button left or right clicking
     * 
     */
    public interface SFCalendarClickListener {
        /**
         * Receives the left wrapper view when it is tapped; the arrows never call this interface.
         */
        void onLeftClick(View btn);

        void onRightClick(View btn);
    }

    /**
     * Set calendar left/right button click listener
     */
    public void setOnSFCalendarClickListener(SFCalendarClickListener listener) {
        // Replaces any earlier listener; null turns wrapper taps into no-ops.
        this.clickListener = listener;
    }
}
