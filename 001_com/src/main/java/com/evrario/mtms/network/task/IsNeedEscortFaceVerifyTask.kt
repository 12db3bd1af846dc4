/*
 * Declares a GET request to a fixed face-recognition path, passing taskId and a status through
 * @UrlParam fields, with IsNeedVerifyFaceModel as the reply type.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.IsNeedVerifyFaceModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class IsNeedEscortFaceVerifyTask :
    BaseTask<IsNeedEscortFaceVerifyTask.Parameter, BaseResponseModel<IsNeedVerifyFaceModel>>() {
    /**
     * Only cunrrentPointCancelStatus has a default, 0; taskId must be given, possibly as null.
     */
    data class Parameter(
        @UrlParam val taskId: String?,
        @UrlParam val cunrrentPointCancelStatus: Int? = 0
    ) : BaseRequestData() {
        override fun getPath(): String {
            return "/j-driver/faceRecognition/getCheckFaceByTaskId"
        }
    }
}
