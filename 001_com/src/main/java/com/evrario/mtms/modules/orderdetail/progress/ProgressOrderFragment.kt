/*
 * Loads the task in progress and shows its current stop, that stop's contact, the load and the
 * route as rows, plus an exception button. The one action follows the process info. It arrives
 * when not yet arrived, finishes at the last stop and switches to the completed page, and
 * otherwise leaves the stop. Arriving and leaving reload this page.
 */
package com.evrario.mtms.modules.orderdetail.progress

import com.evrario.mtms.R
import com.evrario.mtms.model.ProgressOrderDetailModel
import com.evrario.mtms.modules.myorders.DetailStatus
import com.evrario.mtms.modules.orderdetail.OrderDetailFragment
import com.evrario.mtms.modules.orderdetail.view.ExceptionButtonView
import com.evrario.mtms.network.task.ArriveStationTask
import com.evrario.mtms.network.task.LeavingStationTask
import com.evrario.mtms.network.task.OrderDoneTask
import com.evrario.mtms.network.task.ProgressOrderDetailTask

/**
 * The task in progress, at its current stop: the driver arrives at the stop, leaves it, or at the
 * last stop ends the task (as the task card decides).
 */
class ProgressOrderFragment : OrderDetailFragment() {

    override fun load() {
        // The request carries no taskCode. The server's taskCode is used for the title and
        // actions, and the argument is used only when it is missing.
        request(ProgressOrderDetailTask.ProgressOrderDetailParameter(), ProgressOrderDetailTask::class.java) { bind(it.data) }
    }

    private fun bind(model: ProgressOrderDetailModel?) {
        val nowIndex = model?.processInfo?.step ?: 0
        val stops = model?.stops
        val stop = stops?.getOrNull(nowIndex)
        showRows("任务ID ${model?.taskCode ?: taskCode}", listOf(
            "当前站点" to stop?.node?.name,
            "联系人" to listOfNotNull(stop?.contact, stop?.phone).joinToString(" "),
            "货物" to model?.load?.joinToString("、"),
            "路线" to stops?.joinToString(" → ") { it.node?.name ?: "" }
        ))
        val code = model?.taskCode ?: taskCode
        // A task on its way may report an exception.
        view?.findViewById<ExceptionButtonView>(R.id.detailExceptionBtn)?.setExceptionClick(false, false, true, code, taskType)
        when {
            // Only an explicit false means not arrived, so a null process info falls through to
            // the stop test. For example, four stops at step 3 shows the finish action.
            model?.processInfo?.isArrival == false -> showAction("右滑到达") {
                act(ArriveStationTask.Parameter(code), ArriveStationTask::class.java)
            }
            nowIndex == (stops?.size ?: 0) - 1 -> showAction("右滑完成") {
                act(OrderDoneTask.Parameter(code), OrderDoneTask::class.java, DetailStatus.Completed)
            }
            else -> showAction("右滑离站") {
                act(LeavingStationTask.Parameter(code), LeavingStationTask::class.java)
            }
        }
    }
}
