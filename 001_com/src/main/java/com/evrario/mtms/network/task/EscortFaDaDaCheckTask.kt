/*
 * Declares a GET task for the generateVerifyURL endpoint, with the response body typed as
 * BaseResponseModel<FaDaDaCheckModel>.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.FaDaDaCheckModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class EscortFaDaDaCheckTask: BaseTask<EscortFaDaDaCheckTask.Parameters, BaseResponseModel<FaDaDaCheckModel>>() {
    /**
     * Has no fields, so getPath is all it supplies.
     */
    class Parameters: BaseRequestData() {
        override fun getPath(): String {
            return "/j-driver/driver/realMan/generateVerifyURL"
        }
    }
}
