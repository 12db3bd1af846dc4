/*
 * Declares a POST request that names its task only through the path; its Parameters extend
 * BaseJsonRequestData and the reply is typed as CheckModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.CheckModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

/**
 * 重货押送 结束发车
 */
@RequestMethod(requestMethod = RequestMethodEnum.POST)
class HeavyCargoEndTrainTask : BaseTask<HeavyCargoEndTrainTask.Parameters, BaseResponseModel<CheckModel>>() {
    data class Parameters(val task_id: String) : BaseJsonRequestData() {
        override fun getPath(): String {
            // An empty task_id leaves the path ending in "/end/".
            return "/j-driver/heavycargo/task/end/$task_id"
        }
    }
}
