/*
 * Declares a POST request with the same three fields as OneAddWaybillTask, but aimed at the
 * scanning/all path and answered with a WayBillListModel.
 */
package com.evrario.mtms.network.task

import androidx.annotation.Keep
import com.evrario.mtms.model.WayBillListModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

/**
 * 一键揽件
 */
@RequestMethod(requestMethod = RequestMethodEnum.POST)
class OneClickPickUpTask : BaseTask<OneClickPickUpTask.Parameters, BaseResponseModel<WayBillListModel>>() {
    @Keep
    data class Parameters(
            val task_id: String,
            val waybill_id: String,
            val scan_res_code: String?
    ) : BaseJsonRequestData() {
        /**
         * task_id fills the last path segment, so "7" gives
         * /j-driver/heavycargo/task/waybill/scanning/all/7.
         */
        override fun getPath() = "/j-driver/heavycargo/task/waybill/scanning/all/$task_id"
    }
}
