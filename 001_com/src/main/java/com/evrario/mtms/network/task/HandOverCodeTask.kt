/*
 * GET request task that sends a handover code for one heavy-cargo task and expects a Boolean in
 * the response.
 */
package com.evrario.mtms.network.task

import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class HandOverCodeTask :
        BaseTask<HandOverCodeTask.Parameters, BaseResponseModel<Boolean>>() {
    data class Parameters(
            val task_id: String?,
            @UrlParam val data: String
    ) : BaseRequestData() {
        override fun getPath(): String = "/j-driver/heavycargo/task/handover/${task_id}"
    }
}
