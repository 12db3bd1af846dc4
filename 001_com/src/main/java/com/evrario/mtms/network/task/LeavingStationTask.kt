/*
 * Describes the request that sends a task code and force flag, defaulting to null and 0, to the
 * setoff path, with a success flag read from JSON key "success".
 */
package com.evrario.mtms.network.task

import com.google.gson.annotations.SerializedName

class LeavingStationTask : BaseTask<LeavingStationTask.Parameter, BaseResponseModel<LeavingStationTask.ResponseData>>() {

    class Parameter(
            val task_code: String? = null,
            val force:Int?=0
    ) : BaseRequestData() {
        override fun getPath() = "/driver/task/setoff"
    }

    data class ResponseData(
            @SerializedName("success")
            var success: Boolean? = null
    )
}
