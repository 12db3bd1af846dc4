/*
 * POSTs the chosen cancellation reason through BaseJsonRequestData to
 * /j-driver/driver/accountcancellation; the result is a Boolean inside BaseResponseModel.
 */
package com.evrario.mtms.network.task

import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.POST)
class CancelAccountConfirmTask: BaseTask<CancelAccountConfirmTask.Parameters, BaseResponseModel<Boolean>>() {

    data class Parameters(val reason: String): BaseJsonRequestData() {

        override fun getPath(): String = "/j-driver/driver/accountcancellation"
    }
}
