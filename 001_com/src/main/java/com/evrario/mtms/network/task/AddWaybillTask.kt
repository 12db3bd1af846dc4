/*
 * POST request with a JSON body that adds a waybill to a task. task_id is placed in the path, and
 * because neither field is @UrlParam, both ids are also serialized into the body.
 */
package com.evrario.mtms.network.task

import androidx.annotation.Keep

import com.evrario.mtms.model.WayBillListModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.POST)
class AddWaybillTask : BaseTask<AddWaybillTask.Parameters, BaseResponseModel<WayBillListModel>>() {

    @Keep
    data class Parameters(
        val task_id: String,
        val waybill_id: String
    ) : BaseJsonRequestData() {
        override fun getPath(): String {
            return "/j-driver/heavycargo/task/waybill/add/$task_id"
        }

    }
}
