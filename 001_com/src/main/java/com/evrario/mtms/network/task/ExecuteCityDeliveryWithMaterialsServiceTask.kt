package com.evrario.mtms.network.task

import com.evrario.mtms.model.MaterialsModel
import com.evrario.mtms.model.SuccessModel

class ExecuteCityDeliveryWithMaterialsServiceTask :
    BaseTask<ExecuteCityDeliveryWithMaterialsServiceTask.Parameters, BaseResponseModel<SuccessModel>>() {

    /**
     * Only task_id is required. Each MaterialsModel field defaults to null, and task_id also forms
     * the path ending in execute/v2.
     */
    data class Parameters(
        val task_id: String, val plastic_frame: MaterialsModel? = null, val trailer: MaterialsModel? = null,
        val cooler_box: MaterialsModel? = null, val loading: MaterialsModel? = null
    ) : BaseJsonRequestData() {
        override fun getPath(): String {
            return "/j-driver/escort/task/todo/$task_id/execute/v2"
        }

    }
}
