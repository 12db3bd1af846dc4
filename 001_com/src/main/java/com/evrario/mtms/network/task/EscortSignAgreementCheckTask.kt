/*
 * Declares a task for the signAgreement endpoint, keyed by one task_id, with the response typed as
 * BaseResponseModel<SuccessRecognize>.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.SuccessRecognize
import com.evrario.network.anno.UrlParam

class EscortSignAgreementCheckTask :
    BaseTask<EscortSignAgreementCheckTask.Parameters, BaseResponseModel<SuccessRecognize>>() {
    data class Parameters(
        @UrlParam val task_id: String,
    ) : BaseRequestData() {
        override fun getPath(): String {
            return "/j-driver/escort/task/signAgreement"
        }
    }
}
