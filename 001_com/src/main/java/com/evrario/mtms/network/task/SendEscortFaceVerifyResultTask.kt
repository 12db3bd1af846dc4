/*
 * Describes a POST request that reports a face verification result for an escort task, with
 * Parameter supplying the request data and getPath naming the endpoint.
 */
package com.evrario.mtms.network.task

import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.POST)
class SendEscortFaceVerifyResultTask :
    BaseTask<SendEscortFaceVerifyResultTask.Parameter, BaseResponseModel<Any>>() {

    /**
     * Every field is nullable, so any of them may be left unset, and recognitionScore is carried
     * as a String rather than a number.
     */
    data class Parameter(
        val taskId: String?,
        val orderNo: String?,
        val pushTime: String?,
        val step: Int?,
        val status: Int?,
        val rejectReason: String?,
        val recognitionScore: String?
    ) : BaseJsonRequestData() {

        override fun getPath(): String = "/j-driver/faceRecognition/saveFaceInfo"

    }
}
