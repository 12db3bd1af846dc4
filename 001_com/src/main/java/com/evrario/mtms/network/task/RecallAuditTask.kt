/*
 * Sends a POST to the recall-audit endpoint using JSON-style request data, and reads a Boolean
 * result wrapped in BaseResponseModel.
 */
package com.evrario.mtms.network.task

import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.POST)
class RecallAuditTask : BaseTask<RecallAuditTask.Params, BaseResponseModel<Boolean>>() {

    /**
     * No fields are declared, so the request data adds nothing beyond the path.
     */
    class Params : BaseJsonRequestData() {
        override fun getPath(): String = "/j-driver/driver/recallaudit"
    }
}
