/*
 * Describes a GET request, with no query fields, to the audit-state path; the response is decoded
 * as a base response wrapping one ExamineModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.ExamineModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class WalletInfoTask : BaseTask<WalletInfoTask.Parameters, BaseResponseModel<ExamineModel>>() {

    class Parameters : BaseRequestData() {
        override fun getPath(): String = "/j-driver/driver/checkAuditState"
    }
}
