/*
 * Request that reports arrival for a task, with optional task_code and force fields, and is
 * answered by a SuccessModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.SuccessModel

class ArriveStationTask : BaseTask<ArriveStationTask.Parameter, BaseResponseModel<SuccessModel>>() {
    class Parameter(
        val task_code: String? = null,
        val force: String? = null
    ) : BaseRequestData() {
        override fun getPath(): String {
            return "/driver/task/arrive"
        }
    }
}
