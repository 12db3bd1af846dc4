/*
 * POST request task that reports arrival for one heavy-cargo task and expects a SuccessModel in
 * the response.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.SuccessModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

//到达
@RequestMethod(requestMethod = RequestMethodEnum.POST)
class HeavyCargoArrivalTask :
    BaseTask<HeavyCargoArrivalTask.Parameters, BaseResponseModel<SuccessModel>>() {
    data class Parameters(
        val task_id: String,
    ) : BaseJsonRequestData() {
        /**
         * Shares the arrival/${task_id} prefix with the arrival check task but has no /check
         * suffix, and it is annotated as POST.
         */
        override fun getPath(): String = "/j-driver/heavycargo/task/arrival/${task_id}"
    }
}
