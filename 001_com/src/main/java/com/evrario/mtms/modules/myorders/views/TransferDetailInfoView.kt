/*
 * Shows an order's basic transport details as a three-column grid of value and label cells. Each
 * bind method clears the shared dataList and refills it with TransferDetailItemModel pairs, then
 * passes the list to the inner InfoAdapter. A ProgressOrderDetailModel yields four cells and an
 * UnBeginOrder yields six. Timestamps are read as seconds and go through formatTime, which shows a
 * placeholder when a time is missing and adds a prefix when a time falls tomorrow. InfoAdapter
 * fills each cell's two TextViews and sets spacing by column so the outer edges stay flush.
 */
package com.evrario.mtms.modules.myorders.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evrario.lib_recyclerview_adapter.adapter.BaseRecyclerAdapter
import com.evrario.lib_recyclerview_adapter.adapter.ItemLayoutProvider
import com.evrario.lib_recyclerview_adapter.adapter.ItemViewHolder
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.util.DateFormatter
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.utils.constructorCache
import com.evrario.mtms.lifecycle.DistanceUtils
import com.evrario.mtms.lifecycle.SystemClock2
import com.evrario.mtms.model.ProgressOrderDetailModel
import com.evrario.mtms.model.Stop
import com.evrario.mtms.model.UnBeginOrder

import common.ui.widget.ext.setSpacing
import common.ui.widget.ext.setupGrid

import java.util.Calendar
import java.util.Date

/**
 * 订单详情运输基本信息视图
 */
class TransferDetailInfoView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, int: Int = 0) : FrameLayout(context, attr, int) {

    // 每行的列数
    private val spanCount = 3

    // recyclerView数据集合
    private val dataList by lazy { ArrayList<TransferDetailItemModel>() }

    // recyclerView适配器
    private var infoAdapter: BaseRecyclerAdapter<TransferDetailItemModel>? = null

    // 月日时间格式
    private val dateFormat = "M月d日"

    // 月日时间格式
    private val fullDateFormat = "MM月dd日"

    // 时分时间格式
    private val timeFormat = "HH:mm"

    /**
     * The order matters here: the layout must be inflated before setupRecyclerView can find the
     * list, and initAdapter must run first so the adapter it attaches is not null.
     */
    init {
        FrameLayout.inflate(context, R.layout.view_transfer_time_info, this)
        initAdapter()
        setupRecyclerView()
    }

    // region 公开方法


    /**
     * 绑定进行中订单模型
     * @param model ProgressOrderDetailModel 进行中订单详情
     */
    fun bindProgressOrder(model: ProgressOrderDetailModel) {
        dataList.clear()
        // A missing processInfo or step counts as step 0. The stop is taken only when step is
        // below the stop count, so null or too few stops leave stop null, and both time cells then
        // show the placeholder.
        val step = model.processInfo?.step ?: 0
        val stop: Stop? = if (step < model.stops?.size ?: 0) model.stops?.get(step) else null
        dataList.addAll(arrayOf(
                TransferDetailItemModel(formatTime(model.runDt, dateFormat), "配送日期"),
                TransferDetailItemModel(formatTime(stop?.arriveTime, timeFormat), "到达时间"),
                TransferDetailItemModel(formatTime(stop?.leave_ts, timeFormat), "出发时间"),
                TransferDetailItemModel(model.load?.joinToString("/"), "装卸服务")
        ))
        // The same dataList instance is handed to the adapter on every bind, after being cleared
        // and refilled.
        infoAdapter?.setData(dataList)
    }

    /**
     * 绑定未开始订单模型
     * @param order UnBeginOrder 未开始订单模型
     */
    fun bindUnBeginOrder(order: UnBeginOrder) {
        dataList.clear()
        // Unlike the time cells, a null distance or estimated time falls back to 0 before it is
        // formatted, so these cells never show the placeholder.
        dataList.addAll(arrayOf(
                TransferDetailItemModel(formatTime(order.runDt, dateFormat), "配送日期"),
                TransferDetailItemModel(formatTime(order.arriveTime, timeFormat), "到达时间"),
                TransferDetailItemModel(formatTime(order.departureTime, timeFormat), "出发时间"),
                TransferDetailItemModel(order.load?.joinToString("/"), "装卸服务"),
                TransferDetailItemModel(DistanceUtils.formatDistance(order.distance ?: 0L), "配送总距离"),
                TransferDetailItemModel(DistanceUtils.formatDuration(order.estimateTime?.toLong() ?: 0L), "预计总时长")
        ))
        infoAdapter?.setData(dataList)
    }

    // endregion

    /**
     * secTime 秒时间戳
     */
    private fun formatTime(secTime: Long?, format: String): String {
        // Both null and 0 mean no time is set.
        return if (secTime == null || secTime == 0L) {
            "-- : --"
        } else {
            // The date branch is chosen by string equality with the two date-format fields. Any
            // other format, which in this class is only timeFormat, takes the branch that checks
            // for the next day.
            if (format == dateFormat || format == fullDateFormat) {
                DateFormatter.format(secTime * 1000, format)
            } else {
                val curCal = Calendar.getInstance()
                curCal.time = Date(SystemClock2.currentTimeMillis())
                val desCal = Calendar.getInstance()
                desCal.timeInMillis = secTime * 1000
                // Moving today forward one day and then comparing year and day-of-year marks only
                // times that fall tomorrow. For example, at 23:00 on day N, a target of 01:30 on
                // day N+1 gives 次日01:30, while a target on day N or on day N+2 gets no prefix.
                curCal.add(Calendar.DATE, 1)
                // 目标时间落在明天时加“次日”前缀
                val isNextDay = curCal.get(Calendar.YEAR) == desCal.get(Calendar.YEAR) &&
                        curCal.get(Calendar.DAY_OF_YEAR) == desCal.get(Calendar.DAY_OF_YEAR)
                (if (isNextDay) "" + "次日" else "") + DateFormatter.format(secTime * 1000, format)
            }
        }
    }

    // region 数据适配

    private fun initAdapter() {
        infoAdapter = InfoAdapter(context)
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(ViewIds.infoListRv)?.setupGrid(spanCount)
        // The RecyclerView is looked up by ViewIds.infoListRv, and if it is not found both the
        // grid setup and the adapter assignment are skipped.
        findViewById<RecyclerView>(ViewIds.infoListRv)?.adapter = infoAdapter
    }

    // endregion

    /**
     * 信息列表数据适配器
     */
    private inner class InfoAdapter(context: Context) : BaseRecyclerAdapter<TransferDetailItemModel>(context) {

        init {
            // Every view type uses the single item layout that ItemViewFactory returns.
            setItemLayoutProvider(ItemViewFactory())
        }

        override fun bindItem(holder: ItemViewHolder, model: TransferDetailItemModel, position: Int) {
            super.bindItem(holder, model, position)
            holder.itemView.let {
                it.findViewById<TextView>(ViewIds.titleTv)?.text = model.title
                it.findViewById<TextView>(ViewIds.subTitleTv)?.text = model.subTitle
                // With three columns, positions 0 to 2 form the first row and get no top gap. The
                // column is position % spanCount, and the outer columns drop their outer 2.5dp.
                // Position 3 gets top 5dp, left 0 and right 2.5dp; position 4 gets 2.5dp on both
                // sides.
                val topPadding = if (position > 2) DensityUtils.dp2px(5f) else 0
                val leftPadding = if (position % spanCount == 0) 0 else DensityUtils.dp2px(2.5f)
                val rightPadding = if (position % spanCount == 2) 0 else DensityUtils.dp2px(2.5f)
                // 复用已有的 RecyclerView.LayoutParams，否则通过缓存的反射构造器新建
                if (it.layoutParams != null && it.layoutParams is RecyclerView.LayoutParams) {
                    it.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    it.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    // The (int, int) constructor is looked up once and stored in constructorCache
                    // under the class name, so later cells reuse it instead of reflecting again.
                    val className = RecyclerView.LayoutParams::class.java.name
                    var constructor = constructorCache[className]
                    if (constructor == null) {
                        val created = it.context.classLoader.loadClass(className)
                                .getConstructor(Int::class.java, Int::class.java)
                        created.isAccessible = true
                        constructorCache[className] = created
                        constructor = created
                    }
                    it.layoutParams = constructor?.newInstance(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT) as RecyclerView.LayoutParams
                }
                // This runs in both branches, after the layout params are in place.
                it.setSpacing(leftPadding, topPadding, rightPadding)
            }
        }

        private inner class ItemViewFactory : ItemLayoutProvider {
            override fun getLayoutId(viewType: Int) = R.layout.view_transfer_detail_item_layout
        }
    }
}
