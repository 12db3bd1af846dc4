/*
 * Declares a POST request that sends a task id, a waybill id and an optional scan result code,
 * answered with a WayBillListModel.
 */
package com.evrario.mtms.network.task

import androidx.annotation.Keep
import com.evrario.mtms.model.WayBillListModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.POST)
class OneAddWaybillTask : BaseTask<OneAddWaybillTask.Parameters, BaseResponseModel<WayBillListModel>>() {
    @Keep
    data class Parameters(
            val task_id: String,
            val waybill_id: String,
            val scan_res_code: String?
    ) : BaseJsonRequestData() {
        /**
         * Only task_id goes into the path, so "7" gives
         * /j-driver/heavycargo/task/waybill/scanning/one/7.
         */
        override fun getPath() = "/j-driver/heavycargo/task/waybill/scanning/one/$task_id"
    }
}
