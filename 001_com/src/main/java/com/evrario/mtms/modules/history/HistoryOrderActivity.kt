/*
 * Shows a paged list of history orders, filtered by a date range and a status tab, with
 * pull-to-refresh and load-more driving page requests. initView sets the current month as the
 * range and issues the first load. Tab clicks change statusFilter and reload from page 1. A range
 * picked in DatePickerActivity returns through onActivityResult, which updates the label and
 * reloads. Every request goes through loadOrders: loadSeq discards responses to all but the newest
 * request, and pageIndex advances only after a successful page shows that more rows remain.
 */
package com.evrario.mtms.modules.history

import android.animation.ObjectAnimator
import calendar.util.DateUtil
import android.content.Intent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.evrario.lib_recyclerview_adapter.BasePullToRefreshView
import com.evrario.mtms.R
import com.evrario.mtms.base.BaseActivity2
import com.evrario.mtms.modules.history.adapter.HistoryOrderAdapter
import com.evrario.mtms.modules.history.task.HistoryListRequest
import com.evrario.mtms.modules.history.task.HistoryListTask
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.utils.DateFormatUtils
import com.evrario.mtms.utils.NetworkRequester
import kotlinx.android.synthetic.main.activity_history.*
import java.util.Calendar

class HistoryOrderActivity : BaseActivity2() {

    /**
     * Format of the requested dates and of the dates exchanged with DatePickerActivity.
     */
    private val dateFormat = "yyyy-MM-dd"
    private var pageIndex = 1
    /**
     * Incremented for each request; a response is applied only when the value it captured still
     * equals this one.
     */
    private var loadSeq = 0
    /**
     * Sent as the status filter: "0" for the All tab, "3" for Completed.
     */
    private var statusFilter = "0"
    private var selectedTab = OrderTab.All
    /**
     * Sent with each request and kept in step with startDate/endDate, which are passed to the date
     * picker as its initial range.
     */
    private var requestStartDate: String? = null
    private var requestEndDate: String? = null
    private var startDate: String = ""
    private var endDate: String = ""

    enum class OrderTab { All, Completed }

    override fun getLayoutId() = R.layout.activity_history

    override fun initView() {
        initDateRange()
        initAdapter()
        initSearch()
        initTabs()
        initTimeFilter()
        initRefresh()
        // This is the initial load. The All click posted in initTabs only styles the tab, because
        // selectedTab already starts as All.
        loadOrders(true)
    }

    private lateinit var adapter: HistoryOrderAdapter

    private fun initAdapter() {
        adapter = HistoryOrderAdapter(this).apply {
            setNoDataLayout(R.layout.empty_view_order)
        }
    }

    private fun initRefresh() {
        ptrView.apply {
            setAdapter(this@HistoryOrderActivity.adapter)
            setOnRefreshListener(object : BasePullToRefreshView.OnRefreshListener {
                override fun onLoadMore(view: BasePullToRefreshView?) {
                    loadOrders(false)
                }

                override fun onRefresh(view: BasePullToRefreshView?) {
                    // Refresh restarts at page 1 without the progress dialog. Load-more reuses
                    // pageIndex, which was already advanced after the last successful page.
                    pageIndex = 1
                    loadOrders(false)
                }
            })
        }
    }

    private fun initSearch() {
        ivSearch.setOnClickListener { onSearchClicked(it) }
    }

    private fun onSearchClicked(view: View) {
        SearchOrderActivity.start(this)
    }

    private fun initTabs() {
        tvAll.post { bindAllTab() }
        tvCompleted.post { bindCompletedTab() }
    }

    private fun bindAllTab() {
        tvAll.setOnClickListener { onAllTabClicked(it) }
        // The simulated click applies the selected styling to All once the view is laid out.
        tvAll.performClick()
    }

    private fun onAllTabClicked(view: View) {
        statusFilter = "0"
        selectTab(OrderTab.All)
    }

    private fun bindCompletedTab() {
        tvCompleted.setOnClickListener { onCompletedTabClicked(it) }
    }

    private fun onCompletedTabClicked(view: View) {
        statusFilter = "3"
        selectTab(OrderTab.Completed)
    }

    private fun selectTab(selectedTab: OrderTab) {
        var s = 0f
        var e = 0f
        when (selectedTab) {
            OrderTab.All -> {
                tvAll.isSelected = true
                tvAll.paint.isFakeBoldText = true
                tvCompleted.isSelected = false
                tvCompleted.paint.isFakeBoldText = false
                // Each term is the left edge of a 16dp-wide indicator centred under a tab, so
                // their difference is the indicator's travel. For example, tabs 200px wide at left
                // 0 and 200 with 16dp = 48px give 0+76 = 76 and 200+76 = 276, an offset of 200.
                // Switching to All animates from that offset back to 0; switching to Completed
                // animates from 0 out to it.
                s = (tvCompleted.left + (tvCompleted.width - DensityUtils.dp2px(16f)) / 2).toFloat() - (tvAll.left + (tvAll.width - DensityUtils.dp2px(16f)) / 2)
                e = 0f
            }
            OrderTab.Completed -> {
                tvAll.isSelected = false
                tvAll.paint.isFakeBoldText = false
                tvCompleted.isSelected = true
                tvCompleted.paint.isFakeBoldText = true
                e = (tvCompleted.left + (tvCompleted.width - DensityUtils.dp2px(16f)) / 2).toFloat() - (tvAll.left + (tvAll.width - DensityUtils.dp2px(16f)) / 2)
                s = 0f
            }
        }
        // Clicking the tab already selected only reapplies styling, with no animation or reload.
        if (selectedTab != this.selectedTab) {
            animateIndicator(s, e)
            pageIndex = 1
            loadOrders(true)
        }
        this.selectedTab = selectedTab
    }

    private fun initDateRange() {
        val now = Calendar.getInstance()
        endDate = DateFormatUtils.format(now.time, dateFormat)
        // Moves back to day 1 of the current month; on day 17 the offset is -17+1 = -16 days.
        now.add(Calendar.DAY_OF_YEAR, -now.get(Calendar.DAY_OF_MONTH) + 1)
        startDate = DateFormatUtils.format(now.time, dateFormat)
        requestStartDate = startDate
        requestEndDate = endDate
    }

    private fun initTimeFilter() {
        tvTimeFilter.text = "本月"
        tvTimeFilter.setOnClickListener { openDatePicker(it) }
    }

    private fun openDatePicker(view: View) {
        DatePickerActivity.launch(this, startDate, endDate)
    }

    private fun animateIndicator(start: Float, end: Float) {
        lineView.clearAnimation()
        // The indicator moves by translationX, so 0 is its laid-out position under the All tab.
        val animation = ObjectAnimator.ofFloat(lineView, "translationX", start, end)
        animation.duration = 300L
        animation.interpolator = AccelerateDecelerateInterpolator()
        animation.start()
    }

    private fun loadOrders(showProgress: Boolean) {
        if (showProgress) showLoading()
        val model = HistoryListRequest(
                requestStartDate,
                requestEndDate,
                statusFilter,
                page_limit = 20,
                page = pageIndex
        )
        val seq = ++loadSeq
        NetworkRequester.execute(this, model, HistoryListTask::class.java) {
            // A newer request has started (tab change, refresh or date change), so this result is
            // ignored entirely. That includes finishing the pull state, which the newer response
            // handles.
            if (seq != loadSeq) return@execute
            ptrView.finishLoad(0)
            hideLoading()
            // On a non-zero errNo or a missing response, the list and pageIndex stay unchanged;
            // only the loading indicators above are cleared.
            if (it.response?.errNo == 0) {
                it.response?.data?.apply {
                    this.list?.let { list ->
                        if (pageIndex == 1) {
                            adapter.setData(list)
                        } else {
                            adapter.addData(list)
                        }
                    }
                    tvAll.text = "全部($total_num)"
                    tvCompleted.text = "已完成(${finish_num})"
                    // More pages are assumed while the rows requested so far fit within total.
                    // With total 45, pages 1 (20) and 2 (40) advance and keep load-more on, while
                    // page 3 (60) turns it off.
                    if (pageIndex * 20 <= total) {
                        pageIndex++
                        ptrView?.setAllowLoad(true)
                    } else {
                        ptrView?.setAllowLoad(false)
                    }
                }
            }
        }
    }

    private fun parseDate(s: String?): Calendar? {
        // Null or empty input gives null, which onActivityResult treats as no date chosen.
        if (s == null || s.isEmpty()) return null
        val c = Calendar.getInstance()
        c.time = DateFormatUtils.parse(s, dateFormat)
        return c
    }

    /**
     * Runs for every returning activity; only request code 10122 with non-null data is handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Date range picked in DatePickerActivity
        if (requestCode == 10122 && data != null) {
            val builder = StringBuilder()
            val startCalendar = parseDate(data.getStringExtra("start_date"))
            val endCalendar = parseDate(data.getStringExtra("end_date"))
            // With both ends chosen, the label is a yy.MM.dd range, or an MM.dd range when both
            // fall on the same day.
            if (startCalendar != null && endCalendar != null) {
                startDate = DateFormatUtils.format(startCalendar.time, dateFormat)
                endDate = DateFormatUtils.format(endCalendar.time, dateFormat)
                if (!DateUtil.isSameDay(startCalendar, endCalendar)) {
                    DateFormatUtils.format(startCalendar.time, "yy.MM.dd")
                    builder.append(DateFormatUtils.format(startCalendar.time, "yy.MM.dd"))
                    builder.append("-")
                    builder.append(DateFormatUtils.format(endCalendar.time, "yy.MM.dd"))
                } else {
                    builder.append(DateFormatUtils.format(startCalendar.time, "MM.dd"))
                    builder.append("-")
                    builder.append(DateFormatUtils.format(endCalendar.time, "MM.dd"))
                }
            } else if (startCalendar != null) {
                startDate = DateFormatUtils.format(startCalendar.time, dateFormat)
                endDate = startDate
                val now = Calendar.getInstance()
                if (DateUtil.isSameDay(now, startCalendar)) {
                    builder.append(DateFormatUtils.format(startCalendar.time, "MM.dd"))
                } else {
                    builder.append(DateFormatUtils.format(startCalendar.time, "yy.MM.dd"))
                }
            }
            // With no start date the label is kept, and the previous range is reloaded from
            // page 1.
            if (builder.isNotEmpty()) tvTimeFilter.text = builder
            requestStartDate = startDate
            requestEndDate = endDate
            pageIndex = 1
            loadOrders(true)
        }
    }
}
