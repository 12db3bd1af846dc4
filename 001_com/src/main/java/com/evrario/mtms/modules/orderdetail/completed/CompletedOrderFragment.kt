/*
 * Loads a completed task through the history detail request and shows it as rows, with no action
 * button.
 */
package com.evrario.mtms.modules.orderdetail.completed

import com.evrario.mtms.model.OrderModel
import com.evrario.mtms.modules.orderdetail.OrderDetailFragment
import com.evrario.mtms.network.task.HistoryDetailRequest
import com.evrario.mtms.network.task.HistoryDetailTask

/** A completed task from the history: its state, price and route. */
class CompletedOrderFragment : OrderDetailFragment() {

    override fun load() {
        request(HistoryDetailRequest(taskCode), HistoryDetailTask::class.java) { bind(it.data) }
    }

    private fun bind(model: OrderModel?) {
        // The title falls back to the argument taskCode when the model has none. Price is divided
        // by 100.0 and shown with two decimals, so 12345 reads 123.45元.
        showRows("任务ID ${model?.task_code ?: taskCode}", listOf(
            "状态" to model?.state?.chineseName(),
            "完成时间" to model?.operate_time,
            "全程" to model?.distance?.let { "${it / 1000}公里" },
            "运费" to model?.price?.let { "%.2f元".format(it / 100.0) },
            "路线" to model?.nodes?.joinToString(" → ") { it.name ?: "" }
        ))
        showAction("", null)
    }
}
