/*
 * Sends next_stop_index for a processing escort task to
 * /j-driver/escort/task/processing/{task_id}/sign.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.SuccessModel

class CityDeliveryProcessingSignTask : BaseTask<CityDeliveryProcessingSignTask.Parameters, BaseResponseModel<SuccessModel>>() {
    data class Parameters(val task_id: String?, val next_stop_index: Int?) : BaseJsonRequestData() {
        override fun getPath(): String = "/j-driver/escort/task/processing/$task_id/sign"
    }
}
