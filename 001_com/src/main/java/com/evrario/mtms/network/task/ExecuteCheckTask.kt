/*
 * Declares a GET task that checks one task by its code, with the response typed as
 * BaseResponseModel<CheckModel>.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.CheckModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class ExecuteCheckTask : BaseTask<ExecuteCheckTask.Parameters, BaseResponseModel<CheckModel>>() {
    data class Parameters(val task_code: String) : BaseRequestData() {
        override fun getPath(): String {
            // task_code is placed in the path, so "A1" gives /j-driver/task/A1/check.
            return "/j-driver/task/$task_code/check"
        }
    }
}
