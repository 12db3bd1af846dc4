/*
 * Shows the escort order history list for a date range that defaults to the current month and can
 * be changed through DatePickerActivity. initView sets the default dates before creating the list
 * fragment, so a new fragment receives them as its query range. A picker result updates the label,
 * the yyyy-MM-dd strings that preselect the picker on its next launch, and the query copies. It
 * then posts the range on AppEventDispatcher with code 106.
 */
package com.evrario.mtms.modules.history

import android.content.Context
import android.content.Intent
import calendar.util.DateUtil
import com.evrario.mtms.R
import com.evrario.mtms.base.BaseActivity2
import com.evrario.mtms.event.AppEventDispatcher
import com.evrario.mtms.modules.history.fragment.FragmentMode
import com.evrario.mtms.modules.history.fragment.HistoryOrderListFragment
import com.evrario.mtms.utils.DateFormatUtils
import kotlinx.android.synthetic.main.activity_escort_history.*
import java.util.Calendar

class EscortHistoryOrderActivity : BaseActivity2() {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, EscortHistoryOrderActivity::class.java))
        }
    }

    private lateinit var historyOrderListFragment: HistoryOrderListFragment

    // 起止日期（展示）
    private val dateFormatPattern = "yyyy-MM-dd"
    /**
     * yyyy-MM-dd strings handed to the picker as its preselection.
     */
    private var startDate: String = ""
    private var endDate: String = ""

    // 起止日期（用于查询）
    private var queryStartDate: String? = null
    /**
     * Together with queryStartDate, holds the range given to the list fragment when it is created;
     * both are reassigned after each picker result.
     */
    private var queryEndDate: String? = null

    override fun getLayoutId(): Int = R.layout.activity_escort_history

    override fun initView() {
        initDefaultDates()
        setupSearchClick()
        setupTimeFilter()
        initFragment()
    }

    private fun initDefaultDates() {
        val cal = Calendar.getInstance()
        endDate = DateFormatUtils.format(cal.time, dateFormatPattern)
        // Steps back to the 1st: on the 15th DAY_OF_MONTH is 15, so 14 days are subtracted.
        cal.add(Calendar.DAY_OF_YEAR, -cal[Calendar.DAY_OF_MONTH] + 1)
        startDate = DateFormatUtils.format(cal.time, dateFormatPattern)
        queryStartDate = startDate
        queryEndDate = endDate
    }

    private fun setupSearchClick() {
        ivSearch.setOnClickListener {
            EscortSearchOrderActivity.start(this)
        }
    }

    private fun setupTimeFilter() {
        // Matches the current-month range set in initDefaultDates.
        tvTimeFilter.text = "本月"
        tvTimeFilter.setOnClickListener {
            DatePickerActivity.launch(this, startDate, endDate)
        }
    }

    private fun initFragment() {
        // A recreated screen keeps the list its fragment manager restored.
        (supportFragmentManager.findFragmentByTag("history_list") as? HistoryOrderListFragment)?.let {
            historyOrderListFragment = it
            return
        }
        historyOrderListFragment = HistoryOrderListFragment.newInstance(
            FragmentMode.History, queryStartDate, queryEndDate
        )
        supportFragmentManager.beginTransaction().apply {
            add(R.id.containerFl, historyOrderListFragment, "history_list")
            commit()
        }
    }

    private fun parseDate(date: String?): Calendar? {
        // Null or empty input yields null, which onActivityResult uses to tell which dates came
        // back.
        if (date == null || date.isEmpty()) return null
        val d = DateFormatUtils.parse(date, dateFormatPattern)
        val c = Calendar.getInstance()
        c.time = d
        return c
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 10122 is the request code used by DatePickerActivity.launch; resultCode is not checked,
        // so any result that carries data is processed.
        if (requestCode == 10122 && data != null) {
            val sb = StringBuilder()
            val sDate = parseDate(
                data.getStringExtra("start_date")
            )
            val eDate = parseDate(
                data.getStringExtra("end_date")
            )
            if (sDate != null && eDate != null) {
                startDate = DateFormatUtils.format(sDate.time, dateFormatPattern)
                endDate = DateFormatUtils.format(eDate.time, dateFormatPattern)
                // Ranges spanning two years show the year, as in 23.12.20-24.01.05; ranges within
                // one year show only month and day, as in 03.01-03.07.
                if (!DateUtil.isSameYear(sDate, eDate)) {
                    DateFormatUtils.format(sDate.time, "yy.MM.dd")
                    sb.append(DateFormatUtils.format(sDate.time, "yy.MM.dd"))
                        .append("-")
                        .append(DateFormatUtils.format(eDate.time, "yy.MM.dd"))
                } else {
                    sb.append(DateFormatUtils.format(sDate.time, "MM.dd"))
                        .append("-")
                        .append(DateFormatUtils.format(eDate.time, "MM.dd"))
                }
            } else if (sDate != null) {
                // A start with no end becomes a one-day range, and its label shows the year only
                // when that year is not the current one.
                startDate = DateFormatUtils.format(sDate.time, dateFormatPattern)
                endDate = startDate
                val today = Calendar.getInstance()
                if (DateUtil.isSameYear(today, sDate)) {
                    sb.append(DateFormatUtils.format(sDate.time, "MM.dd"))
                } else {
                    sb.append(DateFormatUtils.format(sDate.time, "yy.MM.dd"))
                }
            }
            // If neither date parsed, the label is kept and the previous start and end are
            // posted again unchanged.
            if (sb.isNotEmpty()) tvTimeFilter.text = sb
            queryStartDate = startDate
            queryEndDate = endDate
            AppEventDispatcher.post(106, "time", DateRangeEvent(startDate, endDate))
        }
    }
}
