/*
 * Declares a POST call that deletes a waybill from a heavy-cargo task, answered with a
 * WayBillListModel.
 */
package com.evrario.mtms.network.task

import androidx.annotation.Keep
import com.evrario.mtms.model.WayBillListModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.POST)
class DelWaybillTask :
    BaseTask<DelWaybillTask.Parameters, BaseResponseModel<WayBillListModel>>() {

    @Keep
    data class Parameters(val task_id: String, val waybill_id: String) :
        BaseJsonRequestData() {
        /**
         * task_id is built into the path, so task_id "T9" gives
         * /j-driver/heavycargo/task/waybill/delete/T9, while waybill_id stays a field of the
         * JSON-style parameters.
         */
        override fun getPath(): String = "/j-driver/heavycargo/task/waybill/delete/$task_id"
    }
}
