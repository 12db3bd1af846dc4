/*
 * Declares a GET request with no parameter fields for the select-month path, whose reply is parsed
 * as a list of MonthModel inside BaseResponseModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.MonthModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class MonthSelectTask : BaseTask<MonthSelectTask.Parameters, BaseResponseModel<ArrayList<MonthModel>>>() {
    class Parameters : BaseRequestData() {
        override fun getPath() = "/j-driver/driver-bill/select-month"
    }
}
