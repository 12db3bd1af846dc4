/*
 * Describes a GET request that puts the task id into the URL path and reads the response data as
 * an UnBeginCityDeliveryDetailModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.UnBeginCityDeliveryDetailModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class UnBeginCityDeliveryDetailTask :
    BaseTask<UnBeginCityDeliveryDetailTask.Parameters, BaseResponseModel<UnBeginCityDeliveryDetailModel>>() {

    data class Parameters(val task_id: String?) : BaseRequestData() {
        override fun getPath(): String = "/j-driver/escort/task/todo/$task_id"
    }
}
