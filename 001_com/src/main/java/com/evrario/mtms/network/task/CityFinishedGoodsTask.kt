/*
 * Declares a POST call that finishes loading for a task, answered with a SuccessModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.SuccessModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.POST)
class CityFinishedGoodsTask : BaseTask<CityFinishedGoodsTask.Parameters, BaseResponseModel<SuccessModel>>() {
    /**
     * @param taskId 任务id
     */
    data class Parameters(val taskId: String?) : BaseJsonRequestData() {
        override fun getPath(): String = "/j-driver/loading/finishLoading"
    }
}
