/*
 * Posts a scanned waybill for a heavy-cargo task. The task id goes into the path, and a
 * ScanResultModel is expected back.
 */
package com.evrario.mtms.network.task

import androidx.annotation.Keep
import com.evrario.mtms.model.ScanResultModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.POST)
class ScanWaybillTask : BaseTask<ScanWaybillTask.Parameters, BaseResponseModel<ScanResultModel>>() {

    @Keep
    data class Parameters(val task_id: String, val waybill_id: String) : BaseJsonRequestData() {
        /**
         * With task_id "T1" the path becomes ".../waybill/scanning/T1". waybill_id does not appear
         * in the path.
         */
        override fun getPath(): String = "/j-driver/heavycargo/task/waybill/scanning/$task_id"
    }
}
