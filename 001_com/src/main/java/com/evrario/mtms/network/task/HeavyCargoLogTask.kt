/*
 * Declares a GET request for a task's log entries, typed as a java.util.ArrayList of OrderFeed
 * inside BaseResponseModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.OrderFeed
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import java.util.ArrayList

/**
 * 重货押送 任务日志
 */
@RequestMethod(requestMethod = RequestMethodEnum.GET)
class HeavyCargoLogTask : BaseTask<HeavyCargoLogTask.Parameters, BaseResponseModel<ArrayList<OrderFeed>>>() {
    data class Parameters(
        val task_id: String
    ): BaseRequestData() {
        override fun getPath(): String {
            // This sits under the history path, so task_id "7" gives ".../history/7/logs".
            return "/j-driver/heavycargo/history/$task_id/logs"
        }

    }
}
