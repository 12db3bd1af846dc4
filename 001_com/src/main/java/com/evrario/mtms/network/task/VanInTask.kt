/*
 * Describes a van-in request keyed by task and external codes with a cancel option, and reads the
 * response data as a VanInListModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.VanInListModel

class VanInTask : BaseTask<VanInTask.Parameter, BaseResponseModel<VanInListModel>>() {

    /**
     * The field set matches VanOutTask.Parameter, and only the path differs.
     */
    class Parameter(
        val task_code: String?,
        val external_code: String?,
        val cancel_opt: Int?
    ) : BaseRequestData() {
        override fun getPath(): String = "/driver/task/vanin"
    }

}
