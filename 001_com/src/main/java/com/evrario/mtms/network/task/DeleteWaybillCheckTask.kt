/*
 * Declares a GET call to the heavy-cargo waybill delete-check endpoint, answered with a
 * ScanResultModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.ScanResultModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class DeleteWaybillCheckTask : BaseTask<DeleteWaybillCheckTask.Params, BaseResponseModel<ScanResultModel>>() {

    /**
     * The field order is waybill_id then task_id, the reverse of DelWaybillTask, so positional
     * arguments must follow this order.
     */
    data class Params(
        @UrlParam val waybill_id: String,
        @UrlParam val task_id: String) : BaseRequestData(){
        override fun getPath(): String = "/j-driver/heavycargo/task/waybill/check/delete"
    }
}
