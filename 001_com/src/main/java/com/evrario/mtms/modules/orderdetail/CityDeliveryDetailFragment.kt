package com.evrario.mtms.modules.orderdetail

import com.evrario.mtms.R
import com.evrario.mtms.model.TaskType
import com.evrario.mtms.model.UnBeginCityDeliveryDetailModel
import com.evrario.mtms.modules.history.task.EscortHistoryTask
import com.evrario.mtms.modules.myorders.DetailStatus
import com.evrario.mtms.modules.orderdetail.view.ExceptionInfoCardView
import com.evrario.mtms.network.task.EscortArrivalTask
import com.evrario.mtms.network.task.UnBeginCityDeliveryDetailTask

/**
 * A city-delivery task not begun (its to-do detail; the driver slides to arrive at the warehouse)
 * or completed (its history detail).
 */
class CityDeliveryDetailFragment : OrderDetailFragment() {

    override val logType = TaskType.CityDelivery

    private val completed get() = arguments?.getString("orderType") == DetailStatus.Completed.name

    override fun load() {
        if (completed) {
            request(EscortHistoryTask.Parameters(taskCode), EscortHistoryTask::class.java) { bind(it.data) }
        } else {
            request(UnBeginCityDeliveryDetailTask.Parameters(taskCode), UnBeginCityDeliveryDetailTask::class.java) { bind(it.data) }
        }
    }

    private fun bind(model: UnBeginCityDeliveryDetailModel?) {
        showRows("任务ID ${model?.task_id ?: taskCode}", listOf(
            "配送日期" to model?.task_date_str,
            "配送路线" to model?.stops?.joinToString(" → ") { it.node ?: "" },
            "联系电话" to model?.route_contact_phone,
            "重量" to model?.weight,
            "包装" to model?.packing,
            "操作要求" to model?.operate_require,
            "备注" to model?.remark,
            "状态" to model?.state?.chineseName()
        ))
        showSopKpi(model?.sop, model?.kpi, model?.route_contact_phone)
        view?.findViewById<ExceptionInfoCardView>(R.id.detailExceptionView)?.setInfo(model?.exception_type, model?.exception_report_time)
        if (completed) {
            showAction("", null)
        } else {
            showAction("右滑到仓") {
                act(EscortArrivalTask.Parameters(taskCode), EscortArrivalTask::class.java, DetailStatus.Progress)
            }
        }
    }
}
