/*
 * GET request task that checks arrival for one heavy-cargo task and expects a CheckModel back.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.CheckModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class HeavyCargoArrivalCheckTask :
    BaseTask<HeavyCargoArrivalCheckTask.Parameter, BaseResponseModel<CheckModel>>() {
    data class Parameter(
        val task_id: String,
    ) : BaseRequestData() {
        /**
         * For a task_id of 7 the path is /j-driver/heavycargo/task/arrival/7/check.
         */
        override fun getPath(): String = "/j-driver/heavycargo/task/arrival/${task_id}/check"
    }
}
