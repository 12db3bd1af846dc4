/*
 * Shows a task's execution log as a vertical timeline. initView reads the task code and type from
 * the extras that start puts in, builds the adapter and list, then picks one of three requests by
 * task type. Each request fills the adapter on success and hides errorView, or shows a toast and
 * errorView on failure; the retry button runs the same type dispatch again. Views looked up by id
 * are kept in viewCache through findCachedView.
 */
package com.evrario.mtms.modules.orderdetail

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrario.lib_recyclerview_adapter.adapter.ItemViewHolder
import com.evrario.mtms.R
import com.evrario.mtms.base.BaseActivity2
import com.evrario.mtms.base.FeedAdapter
import com.evrario.mtms.base.FeedAdapterCallbacks
import com.evrario.mtms.util.DateFormatter
import com.evrario.mtms.util.FormatUtil
import com.evrario.mtms.utils.NetworkRequester
import com.evrario.mtms.util.TextViewUtils
import com.evrario.mtms.model.OrderFeed
import com.evrario.mtms.model.TaskType
import com.evrario.mtms.network.task.BaseResponseModel
import com.evrario.mtms.network.task.EscortTaskFlowTask
import com.evrario.mtms.network.task.HeavyCargoLogTask
import com.evrario.mtms.network.task.TaskFlowRequest
import com.evrario.mtms.network.task.TaskFlowTask
import kotlinx.android.synthetic.main.item_log.view.*
import com.evrario.mtms.util.ToastUtils
import lib.ui.view.utils.ViewStateUtils
import java.util.ArrayList

/**
 * 任务日志页：按节点展示任务的执行记录
 */
class OrderLogActivity : BaseActivity2() {
    private var orderCode: String = ""
    /**
     * A null type, or one not listed in the dispatch, means no log request is sent, either from
     * initView or on retry.
     */
    private var taskType: TaskType? = null
    /**
     * Null until setupAdapter runs; bind reads it back to learn the row count.
     */
    private var adapter: FeedAdapter<OrderFeed>? = null

    companion object {
        // 跳转到任务日志页
        fun start(context: Context, code: String, type: TaskType? = null) {
            // The keys "code" and "taskType" must match the ones read in initView, or the page
            // opens with an empty code and no request.
            val intent = Intent(context, OrderLogActivity::class.java)
            intent.putExtra("code", code) // 任务id
            intent.putExtra("taskType", type) // 任务类型
            context.startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.activity_log

    override fun initView() {
        orderCode = intent.getStringExtra("code") ?: ""
        // The as? cast gives null when the extra is missing or is not a TaskType, which sends the
        // dispatch below to its else branch.
        taskType = intent.getSerializableExtra("taskType") as? TaskType
        getNavigationBar().setTitle("查看日志") // 设置页面标题
        (findCachedView(R.id.tvTaskId) as TextView).text = orderCode // 显示任务id
        (findCachedView(R.id.tvCopy) as TextView).setOnClickListener(::onCopyClick)
        // setupAdapter must run before setupRecyclerView, because that step hands the adapter
        // property to the RecyclerView; in the other order the list would get null.
        setupAdapter() // 初始化列表适配器
        setupRecyclerView() // 设置列表
        setupRetryButton()
        // 按任务类型请求日志
        when (taskType) {
            TaskType.CityDelivery -> requestEscortLog()
            TaskType.Transfer -> requestTaskFlowLog()
            TaskType.HeavyCargo -> requestHeavyCargoLog()
            else -> {}
        }
    }

    /** 创建列表适配器及空视图 */
    private fun setupAdapter() {
        adapter = FeedAdapter<OrderFeed>(this, object : FeedAdapterCallbacks<OrderFeed> {
            override fun layoutRes(viewType: Int) = R.layout.item_log

            @SuppressLint("SetTextI18n")
            override fun bind(holder: ItemViewHolder, data: OrderFeed, viewType: Int, position: Int) {
                val tvFinal = holder.itemView.tvFinal // 首项标记
                val nodeView = holder.itemView.nodeView // 时间线节点
                val topLine = holder.itemView.topLine // 上方连线
                val bottomLine = holder.itemView.bottomLine // 下方连线
                val tvLocation = holder.itemView.tvLocation // 查看位置
                val tvDesc = holder.itemView.tvDesc // 终点地址
                val tvNodeName = holder.itemView.tvNodeName // 节点名称
                val tvTime = holder.itemView.tvTime // 节点时间
                val tvDate = holder.itemView.tvDate // 节点日期
                val tvLocationOffset = holder.itemView.tvLocationOffset // 偏移距离
                // Row 0 is drawn as the final marker, with no node dot and no top line. With three
                // entries, row 0 shows tvFinal and row 2 hides its bottom line. A single entry
                // hides both lines.
                if (position == 0) {
                    tvFinal.visibility = View.VISIBLE
                    nodeView.visibility = View.GONE
                    topLine.visibility = View.INVISIBLE
                } else {
                    tvFinal.visibility = View.GONE
                    nodeView.visibility = View.VISIBLE
                    topLine.visibility = View.VISIBLE
                }
                // If adapter is null, count is 0, so position is compared with -1, never matches,
                // and the bottom line stays visible.
                val count = adapter?.dataCount() ?: 0
                if (position == count - 1) {
                    bottomLine.visibility = View.INVISIBLE
                } else {
                    bottomLine.visibility = View.VISIBLE
                }
                // Rows are recycled, so the no-location branch must clear the click listener and
                // hide the views. Otherwise a row could keep the map link and address of an
                // earlier record.
                data.location_info?.let { locationInfo ->
                    tvLocation.setOnClickListener {
                        OrderMapNodeActivity.start(it.context, locationInfo)
                    }
                    tvDesc.visibility = View.VISIBLE
                    TextViewUtils.setTextOrDefault(tvDesc, locationInfo.destination?.address, "具体终点以实际任务为准")
                    // A distance of 800 shows the location button and 320 hides it. A distance of
                    // -1 also shows it.
                    tvLocation.visibility = if (locationInfo.distance >= 500 || locationInfo.distance == -1) View.VISIBLE else View.GONE
                } ?: run {
                    tvLocation.setOnClickListener(null)
                    tvLocation.visibility = View.INVISIBLE
                    tvDesc.visibility = View.GONE
                }
                tvNodeName.text = data.operation
                tvTime.text = DateFormatter.format(data.time * 1000, "HH:mm")
                tvDate.text = DateFormatter.format(data.time * 1000, "MM月dd日")
                // A missing location counts as 0 here, so the label is hidden. Unlike tvLocation,
                // a distance of -1 also hides it. A distance of 1234 shows "偏移" followed by 1234
                // formatted with "#.#".
                tvLocationOffset.visibility = if ((data.location_info?.distance
                        ?: 0) >= 500
                ) {
                    tvLocationOffset.text = "偏移" + FormatUtil.format(data.location_info?.distance ?: 0, "#.#")
                    View.VISIBLE
                } else View.GONE
            }
        })
        val emptyView = View.inflate(this, R.layout.empty_view_order, null)
        emptyView?.findViewById<TextView>(R.id.contentTv)?.text = "该任务无执行日志"
        emptyView?.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        adapter?.setEmptyView(emptyView)
    }

    private fun setupRetryButton() {
        (findCachedView(R.id.error_retry_btn) as TextView?)?.setOnClickListener(::onRetryClick)
    }

    // 失败后按任务类型重试请求
    private fun onRetryClick(view: View) {
        // This repeats the dispatch in initView, so a new task type must be added in both places.
        when (taskType) {
            TaskType.CityDelivery -> requestEscortLog()
            TaskType.Transfer -> requestTaskFlowLog()
            TaskType.HeavyCargo -> requestHeavyCargoLog()
            else -> {}
        }
    }

    // 设置列表
    private fun setupRecyclerView() {
        (findCachedView(R.id.mRecyclerView) as RecyclerView).layoutManager = LinearLayoutManager(this)
        (findCachedView(R.id.mRecyclerView) as RecyclerView).adapter = adapter
    }

    // 复制任务ID
    private fun onCopyClick(view: View) {
        NetworkRequester.copyToClipboard(this, orderCode)
        ToastUtils.show("任务ID已复制")
    }

    private fun requestEscortLog() {
        // showLoading is paired with hideLoading in onEnd rather than in the success or failure
        // blocks. On failure the adapter keeps whatever data it already had, and only errorView is
        // shown over it.
        showLoading()
        NetworkRequester.request<BaseResponseModel<ArrayList<OrderFeed>>, EscortTaskFlowTask.Parameters, EscortTaskFlowTask>(
            this,
            EscortTaskFlowTask.Parameters(orderCode),
            EscortTaskFlowTask::class.java
        ) {
            onSuccess {
                adapter?.setData(it.data)
                findCachedView(R.id.errorView)?.let { ViewStateUtils.hide(it) }
            }
            onFailed { errNo, errorMsg ->
                ToastUtils.show(errorMsg)
                findCachedView(R.id.errorView)?.let { ViewStateUtils.show(it) }
            }
            onEnd {
                hideLoading()
            }
        }
    }

    private fun requestTaskFlowLog() {
        // Unlike the other two requests, this one uses a single callback, and hideLoading runs
        // first whatever the outcome.
        showLoading()
        val request = TaskFlowRequest(orderCode)
        NetworkRequester.execute(this@OrderLogActivity, request, TaskFlowTask::class.java) { task ->
            hideLoading() // 结束加载
            // 请求成功且有数据
            if (task.response?.errNo == 0 && task.response?.data != null) {
                adapter?.setData(task.response?.data)
                findCachedView(R.id.errorView)?.let { ViewStateUtils.hide(it) }
            } else {
                // Falls back to "请刷新重试！" when the response or its errMsg is null.
                val errMsg = task.response?.errMsg ?: "请刷新重试！"
                ToastUtils.show(errMsg)
                findCachedView(R.id.errorView)?.let { ViewStateUtils.show(it) }
            }
        }
    }

    private fun requestHeavyCargoLog() {
        // Same flow as requestEscortLog, but for HeavyCargo tasks through HeavyCargoLogTask.
        showLoading()
        NetworkRequester.request<BaseResponseModel<ArrayList<OrderFeed>>, HeavyCargoLogTask.Parameters, HeavyCargoLogTask>(
            this,
            HeavyCargoLogTask.Parameters(orderCode),
            HeavyCargoLogTask::class.java
        ) {
            onSuccess {
                adapter?.setData(it.data)
                findCachedView(R.id.errorView)?.let { ViewStateUtils.hide(it) }
            }
            onFailed { errNo, errorMsg ->
                ToastUtils.show(errorMsg)
                findCachedView(R.id.errorView)?.let { ViewStateUtils.show(it) }
            }
            onEnd {
                hideLoading()
            }
        }
    }

    /**
     * Entries are never removed. Only non-null results are stored, so an id that is not in the
     * layout is looked up again on every call.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

}
