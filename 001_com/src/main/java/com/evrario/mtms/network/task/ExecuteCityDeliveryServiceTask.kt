package com.evrario.mtms.network.task

import com.evrario.mtms.model.SuccessModel

class ExecuteCityDeliveryServiceTask:BaseTask<ExecuteCityDeliveryServiceTask.Parameters, BaseResponseModel<SuccessModel>>() {

    data class Parameters(
                          val task_id: String
    ): BaseJsonRequestData() {
        override fun getPath(): String {
            // Execute call without materials; the v2 path below carries them.
            return "/j-driver/escort/task/todo/$task_id/execute"
        }
    }
}
