/*
 * Posts a one-operation waybill scan for a heavy-cargo task and reads a waybill list model in
 * reply.
 */
package com.evrario.mtms.network.task

import androidx.annotation.Keep
import com.evrario.mtms.model.WayBillListModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.POST)
class ScanWaybillTotalTask : BaseTask<ScanWaybillTotalTask.Parameters, BaseResponseModel<WayBillListModel>>() {

    @Keep
    data class Parameters(val task_id: String) : BaseJsonRequestData() {
        /**
         * task_id is the only field and is inserted into the path, so "T1" gives
         * ".../scanning/one_op/T1".
         */
        override fun getPath(): String = "/j-driver/heavycargo/task/waybill/scanning/one_op/$task_id"
    }
}
