/*
 * Declares a GET request without parameter fields for the heavy-cargo task count, with the reply
 * parsed into OrderCountModel inside BaseResponseModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.OrderCountModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class OrderCountTask: BaseTask<OrderCountTask.Parameters, BaseResponseModel<OrderCountModel>>() {
    class Parameters: BaseRequestData() {
        override fun getPath() = "/j-driver/heavycargo/task/count"
    }
}
