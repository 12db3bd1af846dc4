/*
 * Describes a GET call for one escort history task, parsed as BaseResponseModel of
 * UnBeginCityDeliveryDetailModel. Its only parameter is the task id, which forms part of the path.
 */
package com.evrario.mtms.modules.history.task

import com.evrario.mtms.model.UnBeginCityDeliveryDetailModel
import com.evrario.mtms.network.task.BaseRequestData
import com.evrario.mtms.network.task.BaseResponseModel
import com.evrario.mtms.network.task.BaseTask
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class EscortHistoryTask : BaseTask<EscortHistoryTask.Parameters, BaseResponseModel<UnBeginCityDeliveryDetailModel>>() {
    data class Parameters(
        val task_id: String
    ) : BaseRequestData() {
        override fun getPath(): String = "/j-driver/escort/history-task/$task_id"
    }
}
