/*
 * Request task that sends one task code to a fixed execute path and expects a SuccessModel back.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.SuccessModel

class ExecuteServiceTask :
    BaseTask<ExecuteServiceTask.Parameters, BaseResponseModel<SuccessModel>>() {
    data class Parameters(val task_code: String) : BaseJsonRequestData() {
        override fun getPath(): String = "/j-driver/task/execute"
    }
}
