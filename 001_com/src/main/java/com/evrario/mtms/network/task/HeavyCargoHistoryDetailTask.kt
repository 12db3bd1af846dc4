/*
 * Declares a GET request for a past heavy-cargo record, reusing ProgressCityDeliveryModel, the
 * reply type of HeavyCargoDetailTask.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.ProgressCityDeliveryModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

/**
 * 重货押送 历史记录详情
 */
@RequestMethod(requestMethod = RequestMethodEnum.GET)
class HeavyCargoHistoryDetailTask : BaseTask<HeavyCargoHistoryDetailTask.Parameters, BaseResponseModel<ProgressCityDeliveryModel>>() {
    data class Parameters(val task_id: String) : BaseRequestData() {
        override fun getPath(): String {
            // HeavyCargoLogTask appends "/logs" to this same path, so both requests share the
            // task_id segment.
            return "/j-driver/heavycargo/history/$task_id"
        }
    }
}
