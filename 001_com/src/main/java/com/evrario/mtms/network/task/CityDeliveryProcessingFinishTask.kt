/*
 * Finishes a processing escort task by sending task_id, image and three optional URL lists through
 * BaseJsonRequestData.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.SuccessModel

class CityDeliveryProcessingFinishTask : BaseTask<CityDeliveryProcessingFinishTask.Parameters, BaseResponseModel<SuccessModel>>() {
    data class Parameters(val task_id: String?,
                          val image: String?,
                          val unload_urls: List<String>? = null,
                          val upload_receipt_urls: List<String>? = null,
                          val original_urls: List<String>? = null
    ) : BaseJsonRequestData() {
        /**
         * task_id is nullable, and a null id is written into the path as the text null.
         */
        override fun getPath(): String = "/j-driver/escort/task/processing/$task_id/finish"
    }
}
