/*
 * Declares a GET check of a city by name and code, answered with a SuccessModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.SuccessModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class CitySameCheckTask : BaseTask<CitySameCheckTask.Params, BaseResponseModel<SuccessModel>>() {

    data class Params(
        @UrlParam val city_name: String,
        @UrlParam val city_code: String): BaseRequestData(){
        override fun getPath(): String = "/j-driver/city/check"

    }
}
