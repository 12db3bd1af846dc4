/*
 * Loads a task not yet begun and shows its times, distance, duration, load and route as rows, with
 * its SOP/KPI button. Its one action starts the service and switches the activity to the progress
 * page.
 */
package com.evrario.mtms.modules.orderdetail.unbegin

import com.evrario.mtms.lifecycle.DistanceUtils
import com.evrario.mtms.model.UnBeginOrder
import com.evrario.mtms.modules.myorders.DetailStatus
import com.evrario.mtms.modules.orderdetail.OrderDetailFragment
import com.evrario.mtms.network.task.ExecuteServiceTask
import com.evrario.mtms.network.task.UnBeginOrderDetailTask
import com.evrario.mtms.util.DateFormatter

/** A task not begun: its route and load; the driver begins the service. */
class UnBeginOrderFragment : OrderDetailFragment() {

    override fun load() {
        request(UnBeginOrderDetailTask.Parameter(taskCode), UnBeginOrderDetailTask::class.java) { bind(it.data) }
    }

    private fun bind(model: UnBeginOrder?) {
        // runDt and arriveTime are multiplied by 1000 before formatting as MM-dd HH:mm, so they
        // are read as seconds. estimateTime goes to DistanceUtils as a Long, and a missing value
        // shows as "-".
        showRows("任务ID ${model?.taskId ?: taskCode}", listOf(
            "发车时间" to model?.runDt?.let { DateFormatter.format(it * 1000, "MM-dd HH:mm") },
            "到达时间" to model?.arriveTime?.let { DateFormatter.format(it * 1000, "MM-dd HH:mm") },
            "全程" to model?.distance?.let { "${it / 1000}公里" },
            "预计时长" to model?.estimateTime?.let { DistanceUtils.formatDuration(it.toLong()) },
            "货物" to model?.load?.joinToString("、"),
            "路线" to model?.nodes?.joinToString(" → ") { it.name ?: "" }
        ))
        showSopKpi(model?.sop, model?.kpi, null)
        showAction("右滑开始服务") {
            act(ExecuteServiceTask.Parameters(taskCode), ExecuteServiceTask::class.java, DetailStatus.Progress)
        }
    }
}
