/*
 * GET request task with no fields that fetches one HomeIntentCityModel from a fixed path.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.HomeIntentCityModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class GetIntentCityTask :
    BaseTask<GetIntentCityTask.Parameters, BaseResponseModel<HomeIntentCityModel>>() {

    class Parameters : BaseRequestData() {
        override fun getPath(): String = "/j-driver/driver/getDriverCityVo"
    }
}
