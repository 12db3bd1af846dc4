/*
 * Same fields as CityDeliveryProcessingSignTask but sent to the sign/v2 path; a null task_id still
 * appears in it as null.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.SuccessModel

class CityDeliveryProcessingSignV2Task : BaseTask<CityDeliveryProcessingSignV2Task.Parameters, BaseResponseModel<SuccessModel>>() {
    data class Parameters(val task_id: String?, val next_stop_index: Int?) : BaseJsonRequestData() {
        override fun getPath(): String = "/j-driver/escort/task/processing/$task_id/sign/v2"
    }
}
