/*
 * Hosts a month calendar where the user picks a date range and returns it to the caller as
 * yyyy-MM-dd strings plus an inclusive day count. The caller's current range arrives in the launch
 * extras. initView wires the nav bar, confirm and filter buttons, then seeds the calendar, and
 * that seeding must happen before any reset or filter click. Every selection change from reset or
 * a quick filter goes through setCalendarRange, and updateFilterSelection keeps the quick-filter
 * highlight in step with the selection. Confirming sets RESULT_OK and finishes.
 */
package com.evrario.mtms.modules.history

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import calendar.util.DateUtil
import com.solrodor.calendar.listcalendarselection.view.MonthView
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.base.BaseActivity2
import kotlinx.android.synthetic.main.activity_date_picker.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DatePickerActivity : BaseActivity2(), MonthView.OnDayClickListener {

    /**
     * Set in initSelectedDates. The reset button and the filter buttons call selectRecentDays,
     * which reads it, so those clicks only work after initView has run.
     */
    private lateinit var availableArrange: Array<Calendar>

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    companion object {
        // Starts the picker for result with request code 10122, which the caller must match in
        // onActivityResult; the strings are read as yyyy-MM-dd, and empty strings mean no
        // preselection.
        fun launch(activity: AppCompatActivity, selStart: String, selEnd: String) {
            activity.startActivityForResult(Intent(activity, DatePickerActivity::class.java).apply {
                putExtra("start_date", selStart)
                putExtra("end_date", selEnd)
            }, 10122)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_date_picker

    override fun initView() {
        setupNavBar()
        setupConfirm()
        setupFilterClicks()
        initSelectedDates()
    }

    private fun setupNavBar() {
        getNavigationBar().setTitle("请选择日期")
        getNavigationBar().setRightText("重置")
        val reset = getNavigationBar().findViewById<TextView>(ViewIds.naviRightTv)
        reset.setTextColor(resources.getColor(R.color.color_005aff))
        getNavigationBar().setRightClickListener {
            // Days elapsed in the current month: on the 15th this is 14, so the reset selects from
            // the 1st through today and clears all filter highlights.
            val l = Calendar.getInstance()[Calendar.DAY_OF_MONTH] - 1
            highlightFilter(0)
            selectRecentDays(l)
        }
    }

    private fun setupConfirm() {
        tvConfirm.setOnClickListener {
            val selectedDate = this.datePickerView.getSelectedDate()
            var startDate: Calendar? = null
            var endDate: Calendar? = null
            // A range needs at least two picked dates, and only the first and last entries are
            // used; with fewer, both strings are empty and diff_day is -1.
            if (selectedDate.size >= 2) {
                startDate = selectedDate[0]
                endDate = selectedDate[selectedDate.size - 1]
            }
            val startStr = if (startDate != null) dateFormat.format(startDate.time) else ""
            val endStr = if (endDate != null) dateFormat.format(endDate.time) else ""
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("start_date", startStr)
                putExtra("end_date", endStr)
                putExtra("diff_day", diffDays(startDate?.time, endDate?.time))
            })
            finish()
        }
    }

    private fun setupFilterClicks() {
        // Each quick filter sets the selection and then clicks confirm, so the chosen range is
        // returned and the screen closes at once.
        tvFilter1.setOnClickListener {
            highlightFilter(7)
            selectRecentDays(7)
            tvConfirm.performClick()
        }
        tvFilter2.setOnClickListener {
            highlightFilter(30)
            selectRecentDays(30)
            tvConfirm.performClick()
        }
        tvFilter3.setOnClickListener {
            highlightFilter(60)
            selectRecentDays(60)
            tvConfirm.performClick()
        }
    }

    private fun initSelectedDates() {
        val endCal = Calendar.getInstance()
        val selectDates = ArrayList<Calendar>()
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE)

        val s = intent?.getStringExtra("start_date")
        // Each non-empty extra adds one date set to midnight; an end without a start becomes the
        // only entry and is treated as the start below.
        if (s != null && s.isNotEmpty()) {
            val date = format.parse(s)
            val cc = Calendar.getInstance()
            cc.time = date
            selectDates.add(cc.truncateToDayStart())
        }

        val e = intent?.getStringExtra("end_date")
        if (e != null && e.isNotEmpty()) {
            val date = format.parse(e)
            val cc = Calendar.getInstance()
            cc.time = date
            selectDates.add(cc.truncateToDayStart())
        }

        if (selectDates.isNotEmpty()) {
            if (selectDates.size > 1) {
                updateFilterSelection(selectDates[0], selectDates[1])
            } else {
                updateFilterSelection(selectDates[0], null)
            }
        }

        // Selectable days run from the epoch instant up to the start of today.
        val startCal = Calendar.getInstance().apply { time = Date(0) }
        availableArrange = arrayOf(startCal, endCal.truncateToDayStart())
        setCalendarRange(availableArrange, selectDates.toTypedArray())

        // The scroll runs 100 ms later on the view's queue, after setMonthData has been called, so
        // the latest month is shown.
        datePickerView.postDelayed({
            this.datePickerView.scrollToEnd()
        }, 100)
    }

    private fun selectRecentDays(days: Int) {
        // Start is the given number of days before now and end is now, both keeping the current
        // time of day; for 7 on the 10th, the start is the 3rd.
        val startCal = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, -days)
        }
        val endCal = Calendar.getInstance()
        setCalendarRange(availableArrange, arrayOf(startCal, endCal))
        this.datePickerView.scrollToEnd()
    }

    private fun updateFilterSelection(startDate: Calendar?, endDate: Calendar?) {
        // A filter is lit only when the range ends today and starts exactly 7, 30 or 60 days back;
        // on the 31st of a month, a start on the 1st is 30 days back. Every other case, including
        // a missing end, clears all three.
        if (startDate != null && endDate != null && DateUtil.isSameDay(
                Calendar.getInstance(), endDate
            )
        ) {
            val sevenDaysAgo = Calendar.getInstance().apply {
                add(Calendar.DAY_OF_YEAR, -7)
            }
            if (DateUtil.isSameDay(sevenDaysAgo, startDate)) {
                highlightFilter(7)
                return
            }

            val thirtyDaysAgo = Calendar.getInstance().apply {
                add(Calendar.DAY_OF_YEAR, -30)
            }
            if (DateUtil.isSameDay(thirtyDaysAgo, startDate)) {
                highlightFilter(30)
                return
            }

            val sixtyDaysAgo = Calendar.getInstance().apply {
                add(Calendar.DAY_OF_YEAR, -60)
            }
            if (DateUtil.isSameDay(sixtyDaysAgo, startDate)) {
                highlightFilter(60)
                return
            }
        }
        highlightFilter(0)
    }

    private fun highlightFilter(days: Int) {
        // Any other value, such as 0, unselects all three buttons.
        when (days) {
            7 -> {
                tvFilter1.isSelected = true
                tvFilter2.isSelected = false
                tvFilter3.isSelected = false
            }
            30 -> {
                tvFilter1.isSelected = false
                tvFilter2.isSelected = true
                tvFilter3.isSelected = false
            }
            60 -> {
                tvFilter1.isSelected = false
                tvFilter2.isSelected = false
                tvFilter3.isSelected = true
            }
            else -> {
                tvFilter1.isSelected = false
                tvFilter2.isSelected = false
                tvFilter3.isSelected = false
            }
        }
    }

    /**
     * Lists [year, 1-based month] pairs from the month holding now plus offsetDays up to the
     * current month. With -60 on 15 March the start falls in January, giving January, February and
     * March.
     */
    private fun buildMonthList(offsetDays: Int): Array<Array<Int>> {
        val startCal = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, offsetDays)
        }
        val endCal = Calendar.getInstance()
        val result = ArrayList<Array<Int>>()
        // Continues while the cursor is in an earlier year, or in the same year and not past the
        // end month.
        while ((startCal.get(Calendar.YEAR) == endCal.get(Calendar.YEAR) && startCal.get(Calendar.MONTH) <= endCal.get(
                Calendar.MONTH
            )) || (startCal.get(Calendar.YEAR) < endCal.get(Calendar.YEAR))
        ) {
            result.add(arrayOf(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH) + 1))
            startCal.add(Calendar.MONTH, 1)
        }
        return result.toTypedArray()
    }

    private fun diffDays(start: Date?, end: Date?): Long {
        if (start == null || end == null) return -1
        // Whole days between the two instants plus one, so both ends count: midnight on the 1st to
        // midnight on the 7th gives 6 + 1 = 7.
        return (end.time - start.time) / (1000 * 60 * 60 * 24) + 1
    }

    /**
     * Moves this same instance to midnight and returns it, so callers hold the mutated object
     * rather than a copy.
     */
    private fun Calendar.truncateToDayStart(): Calendar {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        // forces the calendar to recompute its time from the fields
        time
        return this
    }

    override fun onDaySelected(view: MonthView, day: Calendar) {
        var startDate: Calendar? = null
        var endDate: Calendar? = null
        val dates = this.datePickerView.getSelectedDate()
        // Only the first two selected entries are read; with a single date the end stays null and
        // the highlight is cleared.
        dates.forEachIndexed { index, calendar ->
            when (index) {
                0 -> startDate = calendar
                1 -> endDate = calendar
            }
        }
        updateFilterSelection(startDate, endDate)
    }

    private fun setCalendarRange(range: Array<Calendar>, selectedDate: Array<Calendar>) {
        // days since the epoch, rounded up, so the month list reaches back to the start of the range
        var offset =
            Calendar.getInstance().timeInMillis / (60 * 60 * 24 * 1000)
        if (Calendar.getInstance().timeInMillis % (60 * 60 * 24 * 1000) > 0) {
            offset += 1
        }
        // The negative offset makes buildMonthList begin at the epoch month, so the month list
        // spans from then to now, while range limits which days can be picked.
        this.datePickerView.setMonthData(buildMonthList(-offset.toInt()), this, null, range, selectedDate)
    }

}
