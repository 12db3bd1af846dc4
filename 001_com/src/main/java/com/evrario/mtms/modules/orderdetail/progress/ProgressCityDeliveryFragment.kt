/*
 * Loads a city-delivery task in progress and shows its date, next stop, route, contact and weight
 * as rows, along with its SOP/KPI button and the exception card and button. The single action
 * depends on the model. In state Arrived it starts the service. At the last stop index it finishes
 * the task and switches to the completed page. Otherwise it signs in at the current stop and
 * reloads.
 */
package com.evrario.mtms.modules.orderdetail.progress

import com.evrario.mtms.R
import com.evrario.mtms.model.TaskType
import com.evrario.mtms.model.OrderState
import com.evrario.mtms.model.ProgressCityDeliveryDetailModel
import com.evrario.mtms.modules.myorders.DetailStatus
import com.evrario.mtms.modules.orderdetail.OrderDetailFragment
import com.evrario.mtms.modules.orderdetail.view.ExceptionButtonView
import com.evrario.mtms.modules.orderdetail.view.ExceptionInfoCardView
import com.evrario.mtms.network.task.CityDeliveryProcessingFinishTask
import com.evrario.mtms.network.task.CityDeliveryProcessingSignTask
import com.evrario.mtms.network.task.ExecuteCityDeliveryServiceTask
import com.evrario.mtms.network.task.ProcessCityDeliveryDetailTask

/**
 * A city-delivery task in progress: at the warehouse the driver sets off; then signs in at each
 * stop, and at the last one ends the service (as the task card decides).
 */
class ProgressCityDeliveryFragment : OrderDetailFragment() {

    override val logType = TaskType.CityDelivery

    override fun load() {
        request(ProcessCityDeliveryDetailTask.Parameters(taskCode), ProcessCityDeliveryDetailTask::class.java) { bind(it.data) }
    }

    private fun bind(model: ProgressCityDeliveryDetailModel?) {
        // next_stop_index picks both the "next stop" row and the stop that sign-in sends. A null
        // model or index means 0.
        val index = model?.next_stop_index ?: 0
        showRows("任务ID ${model?.task_id ?: taskCode}", listOf(
            "配送日期" to model?.task_date_str,
            "下一站" to model?.stops?.getOrNull(index)?.node,
            "配送路线" to model?.stops?.joinToString(" → ") { it.node ?: "" },
            "联系电话" to model?.route_contact_phone,
            "重量" to model?.weight
        ))
        showSopKpi(model?.sop, model?.kpi, model?.route_contact_phone)
        view?.findViewById<ExceptionInfoCardView>(R.id.detailExceptionView)?.setInfo(model?.exception_type, model?.exception_report_time)
        // A task with exceptions opens their list (where more may be reported), another reports one.
        view?.findViewById<ExceptionButtonView>(R.id.detailExceptionBtn)
            ?.setExceptionClick(model?.is_exception_task, model?.exception_reporting, true, taskCode, TaskType.CityDelivery)
        // Arrived is checked first, so the last-stop test applies only after setting off. For
        // example, three stops at index 2 gives 2 == 3 − 1, the finish action, while index 1 signs
        // in. With no stops the test is index == −1, so the default 0 gives sign-in.
        when {
            model?.state == OrderState.Arrived -> showAction("右滑开始发车") {
                act(ExecuteCityDeliveryServiceTask.Parameters(taskCode), ExecuteCityDeliveryServiceTask::class.java)
            }
            index == (model?.stops?.size ?: 0) - 1 -> showAction("右滑结束服务") {
                act(CityDeliveryProcessingFinishTask.Parameters(taskCode, null), CityDeliveryProcessingFinishTask::class.java,
                    DetailStatus.Completed)
            }
            else -> showAction("右滑签到") {
                act(CityDeliveryProcessingSignTask.Parameters(taskCode, index), CityDeliveryProcessingSignTask::class.java)
            }
        }
    }
}
