/*
 * Describes a GET request that appends a task id to the batch unloading path and reads the
 * response data as a HeavyCombineModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.HeavyCombineModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class UnLoadingIdTaskCheck : BaseTask<UnLoadingIdTaskCheck.Parameters, BaseResponseModel<HeavyCombineModel>>() {

    data class Parameters(val task_id: String) : BaseRequestData() {
        /**
         * Differs from UnLoadingIdTask only in the unloading_batch segment and the response model,
         * so the same id can be sent to either endpoint.
         */
        override fun getPath(): String = "/j-driver/heavycargo/task/waybill/unloading_batch/$task_id"
    }
}
