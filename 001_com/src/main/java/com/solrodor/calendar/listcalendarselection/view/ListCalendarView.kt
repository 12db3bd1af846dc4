/*
 * Shows a vertically scrolling list of months under a fixed weekday header, with a month label
 * that follows the scroll, and keeps a start/end date range picked by taps. setMonthData takes
 * year-month pairs and builds a CalendarAdapter, which binds one MonthView per pair and holds the
 * selection that getSelectedDate reads. The scroll listener rewrites and moves the label using
 * home bounds that onLayout records on the first layout pass. The list stays empty and no range
 * exists until setMonthData has been called.
 */
package com.solrodor.calendar.listcalendarselection.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.calendar.listcalendarselection.R
import com.evrario.mtms.util.DensityUtils
import java.util.Calendar

/**
 * 按月份纵向滚动的日历列表控件
 */
class ListCalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    /**
     * MonthView数据适配器
     */
    private var adapter : CalendarAdapter? = null

    /**
     * 本控件只有一个日历列表
     */
    private var recyclerView: RecyclerView? = null

    /**
     * 所有MonthView数组数据，下标从0到n，对应日期从开始到结束
     */
    private var monthArrange = arrayOf<Array<Int>>()

    /**
     * selectedPosition为当前正在显示的第一个月份的下标
     */
    private var selectedPosition = 0

    /**
     * 头部显示月份控件
     */
    private val monthLabel: TextView

    /**
     * 需要减去的高度
     */
    private val headerOffset = DensityUtils.dp2px(20f).plus(10)

    /**
     * 月份标签上面所需边距
     */
    private var labelTop = Int.MIN_VALUE

    /**
     * 月份标签下面所需边距
     */
    private var labelBottom = Int.MIN_VALUE

    /**
     * 月份标签左边所需边距
     */
    private var labelLeft = Int.MIN_VALUE

    /**
     * 月份标签右边所需边距
     */
    private var labelRight = Int.MIN_VALUE

    init {
        initView(context)
        // Looked up only after initView has inflated the layout; the scroll listener set up there
        // reads it only once scrolling starts.
        monthLabel = findViewById(R.id.tv_month_label)

    }

    private fun setupRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view_calendar)
        recyclerView?.let {
            // The vertical linear layout lets the listener treat the first visible position as the
            // month under the label.
            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.VERTICAL, false)

            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                @SuppressLint("SetTextI18n")
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                    //获取可视的第一个view
                    val topView = linearLayoutManager.findFirstVisibleItemPosition()
                    //获取最顶部的View
                    val holder = recyclerView.findViewHolderForAdapterPosition(topView)
                    val monthView = holder?.itemView as? MonthView

                    // 第一种情况，第一个item滚动到月份label下面，即原始位置以上（有头部label的空间）
                    if (topView != selectedPosition) {
                        // A new month reached the top, so the label takes its year and month text
                        // and jumps to a fixed position instead of sliding.
                        selectedPosition = topView
                        monthLabel.text = "${monthView?.year}年${monthView?.getMonth()}月"

                        if (isScrollingUp(dy)) {
                            // When scrolling back up, the label starts headerOffset above its home
                            // bounds so the branch below can slide it down as the list moves.
                            monthLabel.layout(
                                labelLeft, labelTop - headerOffset,
                                labelRight, labelBottom - headerOffset
                            )
                        } else {
                            // When scrolling down, the label returns to its home bounds.
                            monthLabel.layout(
                                labelLeft, labelTop,
                                labelRight, labelBottom
                            )
                        }
                    } else {
                        //  第二种情况，第一个item滚动到屏幕上面（不包含头部label区域），同时第二个item顶部
                        //  滚动到了原始header的下面（有header的空间）
                        //  找到原始第二个item,因此要加1
                        val lastHolder = recyclerView.findViewHolderForAdapterPosition(
                            selectedPosition + 1
                        )
                        val lastMonthView = lastHolder?.itemView as? MonthView

                        var newTop = labelTop
                        var newBottom = labelBottom

                        // The label moves by the scroll delta only while the next month's top is
                        // within headerOffset, and it is capped at home. With top 30, labelTop 30
                        // and dy 8 it goes to 22; with dy -8 it gives min(38, 30) = 30. Otherwise
                        // it snaps back home.
                        if (lastMonthView != null && lastMonthView.top <= headerOffset) {
                            newTop = Math.min(monthLabel.top - dy, labelTop)
                            newBottom = Math.min(monthLabel.bottom - dy, labelBottom)
                        }
                        monthLabel.layout(labelLeft, newTop, labelRight, newBottom)
                    }
                }
            })
        }
    }

    private fun initView(context: Context) {
        // 加载日历布局
        LayoutInflater.from(context).inflate(R.layout.layout_calendar_view2, this, true)
        // 加载头部日期
        val headerView = findViewById<DayOfWeekView>(R.id.header_day_of_week2)
        // With no argument the header starts on Calendar.SUNDAY (1).
        headerView.setParams()

        setupRecyclerView()
    }

    private fun setAdapter(adapter: CalendarAdapter) {
        this.adapter = adapter
        // The selection lives in the adapter, so replacing the adapter drops the previous range.
        recyclerView?.adapter = adapter
    }

    /**
     * 获取日历RecyclerView
     */
    fun getRecyclerViewCalendar(): RecyclerView? {
        return recyclerView
    }

    /**
     * 获取已选择日期
     */
    fun getSelectedDate(): Array<Calendar?> {
        // Returns two elements, start then end. Both are null before setMonthData or before any
        // tap, and end stays null after the first tap of a range.
        return arrayOf(adapter?.selectedStart, adapter?.selectedEnd)
    }

    /**
     * 跳转到最后一页
     */
    fun scrollToEnd() {
        val recyclerView = this.recyclerView ?: return
        val size = recyclerView.adapter?.itemCount ?: return
        // Jumps without animation to the last month.
        recyclerView.scrollToPosition(size - 1)
    }

    /**
     * 设置月份数据及日期点击监听
     */
    @SuppressLint("SetTextI18n")
    fun setMonthData(
        monthArrange: Array<Array<Int>>, onDayClickListener: MonthView.OnDayClickListener?,
        dayIndexFunction: ((calendar: Calendar) -> Int)?, excludeDates: Array<Calendar>?,
        selectedDates: Array<Calendar>?
    ) {

        // monthArrange must hold at least one pair, because the label reads the first pair right
        // away. Each pair has the year at index 0 and the month at index 1.
        this.monthArrange = monthArrange
        //设置当前月份显示汉字index 0代表的就是年 ，index 1代表的就是月
        monthLabel.text = "${monthArrange[0][0]}年${monthArrange[0][1]}月"

        // Each call builds a new adapter, so the selection is rebuilt from selectedDates.
        setAdapter(
            CalendarAdapter(
                monthArrange,
                onDayClickListener,
                dayIndexFunction,
                excludeDates,
                selectedDates
            )
        )
    }

    /**
     * Inner, so the click handler can reach the view's context for the toast.
     */
    inner class CalendarAdapter(
        private val monthArrange: Array<Array<Int>>,
        var onDayClickListener: MonthView.OnDayClickListener?,
        private val dayIndexFunction: ((calendar: Calendar) -> Int)?,
        private val excludeDates: Array<Calendar>?,
        private val selectedDates: Array<Calendar>?

    ) : RecyclerView.Adapter<CalendarViewHolder>() {

        /**
         * The picked range: a set start with a null end means the range is half-chosen.
         * specialStart and specialEnd bound which days count as valid taps.
         */
        var selectedStart: Calendar? = null
        var selectedEnd: Calendar? = null
        var specialStart: Calendar? = null
        var specialEnd: Calendar? = null

        init {
            // 连续日期只有前后
            if (!selectedDates.isNullOrEmpty()) {
                // Only the first and last entries are used, and a single entry makes start and end
                // the same day.
                selectedStart = selectedDates.first()
                selectedEnd = selectedDates.last()
            }

            if (!excludeDates.isNullOrEmpty()) {
                // The tap limits come from the first and last entries of excludeDates and stay
                // null when it is null or empty.
                specialStart = excludeDates.first()
                specialEnd=excludeDates.last()
            }
        }

        override fun onBindViewHolder(holder: CalendarViewHolder, position: Int) {

            // 以天作为显示的第一个元素
            holder.monthView.configure(
                monthArrange[position][1], monthArrange[position][0],
                1, dayIndexFunction,excludeDates
            )

            // Every month gets the same range, and MonthView decides which of its own days fall
            // inside it.
            holder.monthView.setSelectedRange(
                selectedStart, selectedEnd
            )


            // 点击日期，转换前后日期自动调整
            holder.monthView.setOnDayClickListener(object : MonthView.OnDayClickListener {
                override fun onDaySelected(monthView: MonthView, day: Calendar) {
                    // An inclusive window check: the day must be equal to or after specialStart
                    // and not after specialEnd. Calendar.after returns false for a null argument,
                    // so with no limits set this test fails and the toast shows.
                    if ((day.after(specialStart)||day==specialStart) && !day.after(specialEnd)) {
                        // Second tap of a range: an earlier day becomes start and the old start
                        // becomes end, so start 10 then a tap on 4 gives 4 to 10. A later day
                        // becomes end, and the same day changes nothing.
                        if (selectedStart != null && selectedEnd == null) {
                            if (day.before(selectedStart)) {
                                selectedEnd = selectedStart
                                selectedStart = day
                            } else if (day.after(selectedStart)) {
                                selectedEnd = day
                            }
                        } else {
                            // With no start yet, or a full range already chosen, the tap begins a
                            // new range.
                            selectedStart = day
                            selectedEnd = null
                        }
                        // 选中日期区间，并刷新列表
                        monthView.setSelectedRange(selectedStart, selectedEnd)
                        // Rebinds every month so that days in other months also pick up the new
                        // range.
                        notifyDataSetChanged()
                    } else {
                        val text = "请选择有效日期"
                        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
                    }
                    // The outer listener hears every tap, valid or not, after any range update.
                    onDayClickListener?.onDaySelected(monthView, day)
                }
            })
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_single_month2, parent, false)
            // The item layout's root must be a MonthView, or this cast throws.
            return CalendarViewHolder(view as MonthView)
        }

        override fun getItemCount(): Int {
            return monthArrange.size
        }

    }

    /**
     * dy小于0时为向上滚动
     */
    private fun isScrollingUp(dy: Int): Boolean {
        return dy < 0
    }

    /**
     * 单个月份视图的ViewHolder
     */
    class CalendarViewHolder(val monthView: MonthView) : RecyclerView.ViewHolder(monthView)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // 只记录一次月份标签的原始位置
        if (labelTop == Int.MIN_VALUE) {
            // Int.MIN_VALUE marks a bound as unrecorded, so each bound is taken once, on the first
            // layout. The scroll listener treats these as the label's home even after it has moved
            // the label.
            labelTop = monthLabel.top
        }
        if (labelBottom == Int.MIN_VALUE) {
            labelBottom = monthLabel.bottom
        }
        if (labelLeft == Int.MIN_VALUE) {
            labelLeft = monthLabel.left
        }
        if (labelRight == Int.MIN_VALUE) {
            labelRight = monthLabel.right

        }
    }

    /**
     * 提供外部注册事件监听
     */
    fun setOndayClickListener(dayClickListener: MonthView.OnDayClickListener?) {
        // Does nothing before setMonthData, when no adapter exists. The click handler reads this
        // field at each tap, so the new listener takes effect from the next tap.
        adapter?.onDayClickListener = dayClickListener
        adapter?.notifyDataSetChanged()

    }


}
