/*
 * Describes a van-out request keyed by task and external codes with a cancel option, and reads the
 * response data as a VanOutListModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.VanOutListModel

class VanOutTask : BaseTask<VanOutTask.Parameter, BaseResponseModel<VanOutListModel>>() {

    class Parameter(
        val task_code: String?,
        val external_code: String?,
        val cancel_opt: Int?
    ) : BaseRequestData() {
        override fun getPath(): String = "/driver/task/vanout"
    }

}
