/*
 * Declares a GET request that looks up the current city by name. Parameters holds only city_name,
 * which is annotated UrlParam, and uses a fixed path. ResponseData maps the JSON keys code, name
 * and tp_code onto Kotlin properties.
 */
package com.evrario.mtms.modules.selfrouteplan.task

import com.google.gson.annotations.SerializedName
import com.evrario.mtms.network.task.BaseRequestData
import com.evrario.mtms.network.task.BaseResponseModel
import com.evrario.mtms.network.task.BaseTask
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class NewCurrentCityTask :
        BaseTask<NewCurrentCityTask.Parameters, BaseResponseModel<NewCurrentCityTask.ResponseData>>() {

    data class Parameters(@UrlParam val city_name: String) : BaseRequestData() {
        override fun getPath(): String = "/j-driver/city/base/current"
    }

    /**
     * All three properties are nullable, so callers must handle any of them being null.
     */
    data class ResponseData(
            @SerializedName("code")
            val code: String?,
            @SerializedName("name")
            val name: String?,
            @SerializedName("tp_code")
            val tpCode: String?
    )
}
