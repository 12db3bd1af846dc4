package com.evrario.mtms.network.task

import com.evrario.mtms.model.SuccessModel

class ExecuteServiceTask :
    BaseTask<ExecuteServiceTask.Parameters, BaseResponseModel<SuccessModel>>() {
    data class Parameters(val task_code: String) : BaseJsonRequestData() {
        override val path: String get() = "/j-driver/task/execute"
    }
}
