/*
 * Fetches the detail of one in-progress escort task with a GET request. The parameter object
 * supplies the path, and the reply is a BaseResponseModel that wraps the detail model.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.ProgressCityDeliveryDetailModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class ProcessCityDeliveryDetailTask : BaseTask<ProcessCityDeliveryDetailTask.Parameters, BaseResponseModel<ProgressCityDeliveryDetailModel>>() {

    data class Parameters(val task_id: String?): BaseRequestData() {
        /**
         * The id is inserted into the path as it is, so a null task_id gives a path ending in
         * "/processing/null".
         */
        override fun getPath(): String =  "/j-driver/escort/task/processing/$task_id"
    }
}
