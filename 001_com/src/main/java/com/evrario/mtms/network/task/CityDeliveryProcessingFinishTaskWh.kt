/*
 * Same finish step sent to the whFinish path, carrying only unload and receipt URL lists, neither
 * of which has a default.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.SuccessModel

class CityDeliveryProcessingFinishTaskWh : BaseTask<CityDeliveryProcessingFinishTaskWh.Parameters, BaseResponseModel<SuccessModel>>() {
    data class Parameters(val task_id: String?,  val unload_urls: List<String>?, val upload_receipt_urls: List<String>?) : BaseJsonRequestData() {
        override fun getPath(): String = "/j-driver/escort/task/processing/$task_id/whFinish"
    }
}
