/*
 * Describes the finish request built from a task code and force flag, defaulting to null and 0,
 * with a success flag read from JSON key "success".
 */
package com.evrario.mtms.network.task

import com.google.gson.annotations.SerializedName

class OrderDoneTask : BaseTask<OrderDoneTask.Parameter, BaseResponseModel<OrderDoneTask.ResponseData>>() {

    class Parameter(
            val task_code: String? = null,
            val force:Int?=0
    ) : BaseRequestData() {
        override fun getPath() = "/driver/task/finish"
    }

    data class ResponseData(
            @SerializedName("success")
            var success: Boolean? = null
    )
}
