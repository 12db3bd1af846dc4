/*
 * Shows one row per year, from startYear to the current year, in a vertical RecyclerView and keeps
 * a single month range across all rows. Each row's YearItemView receives the allowed bounds and
 * the current range. A click on a month inside minDate..maxDate either starts a range or completes
 * it, swapping the ends if needed; a click outside shows a toast. Each change redraws every row,
 * and all changes except setSelection report the new range through onMonthClickCallBack. init
 * computes the bounds before binding can read them with !!, and sets up the RecyclerView before
 * loading the years and scrolling to the last one.
 */
package com.evrario.mtms.modules.monthpicker.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrario.lib_recyclerview_adapter.adapter.BaseRecyclerAdapter
import com.evrario.lib_recyclerview_adapter.adapter.ItemLayoutProvider
import com.evrario.lib_recyclerview_adapter.adapter.ItemViewHolder
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.util.ToastUtils
import java.util.Calendar

class MonthListView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private var yearAdapter: BaseRecyclerAdapter<Int>? = null

    /**
     * Shared by every row. A non-null start with a null end means a range is half chosen, so the
     * next valid click completes it.
     */
    private var selectedStart: Calendar? = null
    private var selectedEnd: Calendar? = null
    var onMonthClickCallBack:((s:Calendar?, e:Calendar?)->Unit)? = null

    /**
     * Earliest selectable year and the first row of the list.
     */
    private val startYear = 2010
    private var minDate: Calendar? = null
    private var maxDate: Calendar? = null

    private val viewCache = LinkedHashMap<Int, View>()

    inner class MonthAdapter(context: Context) : BaseRecyclerAdapter<Int>(context) {
        init {
            setItemLayoutProvider(object : ItemLayoutProvider {
                override fun getLayoutId(viewType: Int): Int = R.layout.view_year_item
            })
        }

        override fun bindItem(holder: ItemViewHolder, data: Int, position: Int) {

            // The bounds are set in init before any binding, so the !! assertions hold here.
            holder.itemView.findViewById<YearItemView>(ViewIds.yearView)?.setYear(data, disabledDays = arrayOf(minDate!!, maxDate!!))
            holder.itemView.findViewById<YearItemView>(ViewIds.yearView)?.setSelectedRange(selectedStart,selectedEnd)
            holder.itemView.findViewById<YearItemView>(ViewIds.yearView)?.setOnMonthClickListener(object : YearItemView.OnMonthClickListener{
                override fun onMonthSelected(view: YearItemView, day: Calendar) {
                    // 如果在可选范围内
                    if (day.after(minDate)||day == minDate){
                        if (!day.after(maxDate)){
                            //如果已有开始 则定为结束 否则该为开始 反正开始和结束不能一样
                            if (selectedStart!=null && selectedEnd==null){
                                //如果之前的开始在新的结束之后 更新成前后
                                if (day.before(selectedStart)){
                                    // An earlier second click swaps the ends so start always
                                    // precedes end.
                                    selectedEnd = selectedStart
                                    selectedStart = day
                                }else if (day.after(selectedStart)){
                                    selectedEnd = day
                                }
                            }else{
                                selectedStart = day
                                selectedEnd = null
                            }
                            view.setSelectedRange(selectedStart,selectedEnd)
                            // The direct call above updates the clicked row at once; this rebinds
                            // every year so highlights in other rows follow.
                            notifyDataSetChanged()
                            onMonthClickCallBack?.invoke(selectedStart,selectedEnd)
                        }else{
                            ToastUtils.show("请选择有效日期")
                        }
                    }else{
                        ToastUtils.show("请选择有效日期")
                    }
                }

            })
        }
    }

    init {
        View.inflate(context, R.layout.view_list_month, this)

        initDateRange()
        initAdapter()
        initRecyclerView()
        populateYears()
    }

    /**
     * 按 id 查找子视图并缓存
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> getCachedViewById(id: Int): T? {
        // Same caching rule as the activity: only ids that were found are stored.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T?
    }

    private fun initAdapter() {
        yearAdapter = MonthAdapter(context)
    }

    private fun populateYears() {
        val years = mutableListOf<Int>()
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        // With startYear 2010 and current year Y, the list has Y − 2009 entries, oldest first.
        for (y in startYear..currentYear) {
            years.add(y)
        }
        yearAdapter?.setData(years)
        val yearAdapterCount = yearAdapter?.itemCount?:0
        // Jumps to the last position, the current year.
        getCachedViewById<RecyclerView>(ViewIds.recyclerView)?.scrollToPosition(yearAdapterCount-1)
    }

    private fun initRecyclerView() {
        getCachedViewById<RecyclerView>(ViewIds.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = yearAdapter
        }
    }

    private fun initDateRange() {
        val s = Calendar.getInstance()
        // clear zeroes all fields, so minDate is exactly midnight on the first day of January of
        // startYear.
        s.clear()
        s.set(startYear,0,1)

        // maxDate is the current month's start, in the same form parseMonth produces, so a
        // passed-in end can compare equal to it.
        val e = Calendar.getInstance().apply {
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        minDate = s
        maxDate = e
    }

    fun clearSelection(){
        selectedStart = null
        selectedEnd = null
        yearAdapter?.notifyDataSetChanged()
        onMonthClickCallBack?.invoke(selectedStart,selectedEnd)
    }

    fun isAllSelected(): Boolean {
        // Uses Calendar.equals, which compares the time and calendar settings; true only when the
        // range is exactly minDate through maxDate.
        return selectedStart==minDate&&selectedEnd==maxDate
    }

    fun selectAll() {
        selectedStart = minDate
        selectedEnd = maxDate
        yearAdapter?.notifyDataSetChanged()
        onMonthClickCallBack?.invoke(selectedStart,selectedEnd)
    }

    /**
     * Does not invoke onMonthClickCallBack; the caller updates its own display.
     */
    fun setSelection(s:Calendar?,e:Calendar?) {
        selectedStart = s
        selectedEnd = e
        yearAdapter?.notifyDataSetChanged()
    }
}
