/*
 * Declares a POST request with the same path shape as HeavyCargoEndTrainTask, with "start" in
 * place of "end", but its reply is typed as SuccessModel rather than CheckModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.SuccessModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

/**
 * 重货押送 开始发车
 */
@RequestMethod(requestMethod = RequestMethodEnum.POST)
class HeavyCargoStartTrainTask : BaseTask<HeavyCargoStartTrainTask.Parameters, BaseResponseModel<SuccessModel>>() {
    data class Parameters(
        val task_id: String
    ): BaseJsonRequestData() {
        override fun getPath(): String {
            return "/j-driver/heavycargo/task/start/$task_id"
        }

    }
}
