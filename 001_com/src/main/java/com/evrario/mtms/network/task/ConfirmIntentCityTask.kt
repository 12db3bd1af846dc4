/*
 * Declares a GET call that adds a related city for the driver by city code, answered with a
 * HomeIntentCityModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.HomeIntentCityModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class ConfirmIntentCityTask :
    BaseTask<ConfirmIntentCityTask.Parameters, BaseResponseModel<HomeIntentCityModel>>() {

    /**
     * This is a plain class, not a data class, so two instances with the same code are not equal
     * and get no generated toString.
     */
    class Parameters(
        @UrlParam val city_code: String?
    ) :
        BaseRequestData() {
        override fun getPath(): String = "/j-driver/driver/addDriverRelatedCity"
    }
}
