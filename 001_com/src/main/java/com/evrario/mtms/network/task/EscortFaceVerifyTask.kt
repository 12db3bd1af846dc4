/*
 * Declares a GET task for the face-recognition auth verify info endpoint, with the response typed
 * as BaseResponseModel<EscortFaceVerifyModel>.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.EscortFaceVerifyModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class EscortFaceVerifyTask: BaseTask<EscortFaceVerifyTask.Parameter, BaseResponseModel<EscortFaceVerifyModel>>() {
    /**
     * Has no fields of its own, and getPath is the only thing it overrides.
     */
    class Parameter: BaseRequestData() {
        override fun getPath(): String {
            return "/j-driver/faceRecognition/getFaceAuthVerifyInfo"
        }
    }
}
