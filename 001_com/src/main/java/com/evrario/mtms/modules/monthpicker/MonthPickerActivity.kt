/*
 * Lets the user pick a month range and returns it to the caller as "startMonth" and "endMonth"
 * string extras in the yyyy.MM pattern. initData reads the incoming strings, parses each to a
 * calendar at the first instant of its month, and passes them to MonthListView. It then registers
 * onMonthSelected so that every later change in the list rewrites the two strings, the select-all
 * icon and the range label. initView wires the click handlers before initData, and confirming
 * returns whatever strings are current with RESULT_OK. Child views are looked up through an id
 * cache.
 */
package com.evrario.mtms.modules.monthpicker

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.base.BaseActivity2
import com.evrario.mtms.modules.monthpicker.view.MonthListView
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 选择月份页面
 */
class MonthPickerActivity : BaseActivity2() {

    /**
     * Shared by parseMonth and formatMonth, so the incoming and outgoing extras use one pattern:
     * four-digit year, a dot, then a two-digit month.
     */
    private val monthFormat = SimpleDateFormat("yyyy.MM")

    /**
     * The selection held as formatted strings; null means that bound is not chosen. These are the
     * values onConfirmClick returns.
     */
    private var startMonth:String?=null
    private var endMonth:String?=null

    private val viewCache = LinkedHashMap<Int, View>()

    override fun getLayoutId(): Int = R.layout.activity_monthpicker

    override fun initView() {
        initTitle()
        initConfirmButton()
        initSelectClick()
        initData()
    }

    /**
     * 按 id 查找视图并缓存
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> getViewById(id: Int): T? {
        // Only successful lookups are cached, so an id that is absent is searched again on every
        // call. The cast is unchecked, so asking for the wrong T fails at the caller, not here.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T?
    }

    private fun parseMonth(m:String?): Calendar? {
        m ?: return null
        // Treats an empty extra the same as a missing one.
        if (m.isNullOrEmpty()){
            return null
        }
        // Text that does not match the pattern makes parse throw ParseException, which is not
        // caught on this path from initData.
        val f = monthFormat.parse(m)
        return Calendar.getInstance().apply {
            time = f
            // Normalised to month start so the result can compare equal to the list's month-start
            // bounds, for example in isAllSelected.
            resetToMonthStart(this)
        }
    }

    private fun formatMonth(c:Calendar?):String?{
        return c?.time?.let { monthFormat.format(it) }
    }

    private fun initConfirmButton() {
        getViewById<TextView>(ViewIds.confirmTv)?.setOnClickListener(this::onConfirmClick)
    }

    private fun onConfirmClick(v: View) {
        val i = Intent()
        i.putExtra("startMonth",startMonth)
        i.putExtra("endMonth",endMonth)
        setResult(Activity.RESULT_OK,i)
        finish()
    }

    private fun initSelectClick() {
        getViewById<ConstraintLayout>(ViewIds.selectCl)?.setOnClickListener(this::onSelectRowClick)
    }

    private fun onSelectRowClick(v: View) {
        // Acts as a toggle driven by the icon's state. Both list calls invoke
        // onMonthClickCallBack, which recomputes the icon and the label.
        if (getViewById<ImageView>(ViewIds.selectAllIv)?.isSelected == true){
            getViewById<MonthListView>(ViewIds.monthListView)?.clearSelection()
        }else{
            getViewById<MonthListView>(ViewIds.monthListView)?.selectAll()
        }
    }

    private fun initData() {
        startMonth = intent?.getStringExtra("startMonth")
        endMonth = intent?.getStringExtra("endMonth")

        val startMonthCalendar = parseMonth(startMonth)
        val endMonthCalendar = parseMonth(endMonth)

        // setSelection does not fire the callback, so onMonthSelected is called directly below to
        // fill the label and icon for the incoming range.
        getViewById<MonthListView>(ViewIds.monthListView)?.setSelection(startMonthCalendar,endMonthCalendar)
        getViewById<MonthListView>(ViewIds.monthListView)?.onMonthClickCallBack = this::onMonthSelected
        onMonthSelected(startMonthCalendar,endMonthCalendar)
    }

    private fun initTitle() {
        getNavigationBar().setTitle("请选择日期")
    }

    /**
     * 重置到月初的00:00:00.000
     */
    private fun resetToMonthStart(calendar: Calendar):Calendar {
        // Mutates the given calendar in place and returns that same instance.
        calendar.apply {
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        return calendar
    }

    /**
     * 更新日期文字范围
     */
    private fun onMonthSelected(s: Calendar?, e: Calendar?) {
        // A null calendar yields a null string, clearing that bound.
        startMonth = formatMonth(s)
        endMonth = formatMonth(e)

        getViewById<ImageView>(ViewIds.selectAllIv)?.apply {
            // Read after the list has updated its own range, so the icon reflects the new
            // selection.
            isSelected = getViewById<MonthListView>(ViewIds.monthListView)?.isAllSelected()==true
        }



        // With no bounds the label shows "-". With only one bound, that month is repeated as both
        // ends, so start S with no end reads "S-S".
        if (startMonth.isNullOrEmpty() && endMonth.isNullOrEmpty()) {
            getViewById<TextView>(ViewIds.monthRangeTv)?.text = "-"
        } else if (startMonth.isNullOrEmpty()){
            getViewById<TextView>(ViewIds.monthRangeTv)?.text = "${endMonth}-${endMonth}"
        } else if (endMonth.isNullOrEmpty()){
            getViewById<TextView>(ViewIds.monthRangeTv)?.text = "${startMonth}-${startMonth}"
        }else{
            getViewById<TextView>(ViewIds.monthRangeTv)?.text = "$startMonth-$endMonth"
        }

    }

}
