/*
 * Declares a GET task that fetches the operation log of one history task, returned as a list of
 * OrderFeed inside BaseResponseModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.OrderFeed
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class EscortTaskFlowTask :
    BaseTask<EscortTaskFlowTask.Parameters, BaseResponseModel<ArrayList<OrderFeed>>>() {
    data class Parameters(
        val task_id: String
        ) :
        BaseRequestData() {
        override fun getPath(): String {
            // task_id is interpolated into the path and not marked @UrlParam, so task_id "42"
            // gives /j-driver/escort/history-task/42/operation-log.
            return "/j-driver/escort/history-task/${task_id}/operation-log"
        }
    }
}
