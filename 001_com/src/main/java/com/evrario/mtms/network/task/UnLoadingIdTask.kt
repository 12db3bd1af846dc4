/*
 * Describes a GET request that appends a task id to the unloading waybill path and expects a
 * String as the response data.
 */
package com.evrario.mtms.network.task

import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class UnLoadingIdTask : BaseTask<UnLoadingIdTask.Parameters, BaseResponseModel<String>>() {

    /**
     * task_id is non-null, so the path never holds "null"; for "7" it becomes
     * "/j-driver/heavycargo/task/waybill/unloading/7", while an empty id leaves the path ending in
     * a slash.
     */
    data class Parameters(val task_id: String) : BaseRequestData() {
        override fun getPath(): String = "/j-driver/heavycargo/task/waybill/unloading/$task_id"
    }
}
