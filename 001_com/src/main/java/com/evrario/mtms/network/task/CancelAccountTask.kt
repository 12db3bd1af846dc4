/*
 * POST to /j-driver/driver/perCheck/accountcancellation with no fields of its own, built on
 * BaseJsonRequestData and returning a Boolean in BaseResponseModel.
 */
package com.evrario.mtms.network.task

import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.POST)
class CancelAccountTask : BaseTask<CancelAccountTask.Parameters, BaseResponseModel<Boolean>>() {

    class Parameters: BaseJsonRequestData() {

        override fun getPath(): String = "/j-driver/driver/perCheck/accountcancellation"
    }
}
