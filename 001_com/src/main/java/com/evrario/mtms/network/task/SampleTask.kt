/*
 * Pairs a request-data class with a Gson-mapped response class. BaseTask's two type arguments tie
 * the parameter type and the response body type together.
 */
package com.evrario.mtms.network.task

import com.google.gson.annotations.SerializedName

class SampleTask: BaseTask<SampleTask.SampleRequestData, BaseResponseModel<SampleTask.SampleResponseData>>() {

    class SampleRequestData(val shop_id:String?): BaseRequestData(){
        val sample_param: String = ""
        override fun getPath(): String = "yimple/ermple/sample"
    }

    /**
     * SerializedName maps the snake_case JSON keys onto these camelCase properties. Every property
     * defaults to null, so a key missing from the JSON leaves its property null.
     */
    data class SampleResponseData(
        @SerializedName("order_count")
        var orderCount: String? = null,
        @SerializedName("sales_count")
        var salesCount: String? = null,
        @SerializedName("stat_url")
        var statUrl: String? = null
    )
}
