/*
 * Declares a GET request that sends a city name and receives a CityInfo2 wrapped in
 * BaseResponseModel; CityInfo2 compares and hashes by both code and name together.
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
class CurrentCityTask :
        BaseTask<CurrentCityTask.Parameters, BaseResponseModel<CurrentCityTask.CityInfo2>>() {

    data class Parameters(
            @UrlParam
            val city_name: String
    ) : BaseRequestData() {

        override fun getPath(): String = "/j-driver/city/current"

    }

    class CityInfo2 {
        @SerializedName("code")
        var code: String? = null
            private set
        @SerializedName("name")
        var name: String? = null
            private set

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CityInfo2) return false

            if (code != other.code) return false
            if (name != other.name) return false

            return true
        }

        override fun hashCode(): Int {
            // Null fields hash as 0, so an instance with both fields null hashes to 0, consistent
            // with equals treating two such instances as equal.
            var result = code?.hashCode() ?: 0
            result = 31 * result + (name?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ResponseData(code=$code, name=$name)"
        }

    }
}
