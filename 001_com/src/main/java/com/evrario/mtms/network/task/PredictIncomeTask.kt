/*
 * Declares a GET request with no parameter fields for the driver-bill forecast path, whose reply
 * is parsed into a ForecastModel inside BaseResponseModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.ForecastModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class PredictIncomeTask: BaseTask<PredictIncomeTask.Parameters, BaseResponseModel<ForecastModel>>(){
    class Parameters: BaseRequestData(){
        override fun getPath() = "/j-driver/driver-bill/forecast"
    }
}
