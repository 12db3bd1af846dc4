/*
 * Declares a GET request whose Parameters turn a task_id into the path, with the reply typed as
 * BaseResponseModel of ProgressCityDeliveryModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.ProgressCityDeliveryModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

/**
 * 重货押送任务详情
 */
@RequestMethod(requestMethod = RequestMethodEnum.GET)
class HeavyCargoDetailTask : BaseTask<HeavyCargoDetailTask.Parameters, BaseResponseModel<ProgressCityDeliveryModel>>() {
    data class Parameters(val task_id: String) : BaseRequestData() {
        override fun getPath(): String {
            // task_id is inserted as is, so "42" gives ".../detail/42".
            return "/j-driver/heavycargo/task/list/detail/$task_id"
        }

    }
}
