/*
 * GET check on a to-do escort task, with the result parsed as CheckModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.CheckModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class CityDeliverExecuteCheckTask : BaseTask<CityDeliverExecuteCheckTask.Parameters, BaseResponseModel<CheckModel>>() {

    data class Parameters(val task_id: String) : BaseRequestData() {
        override fun getPath(): String = "/j-driver/escort/task/todo/$task_id/check"
    }

}
