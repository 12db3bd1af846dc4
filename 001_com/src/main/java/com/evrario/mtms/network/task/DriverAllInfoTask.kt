/*
 * Declares a GET call that has no parameter fields and fetches a DriverInfo from the driver "me"
 * endpoint.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.DriverInfo
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class DriverAllInfoTask :
    BaseTask<DriverAllInfoTask.Parameter, BaseResponseModel<DriverInfo>>() {

    class Parameter : BaseRequestData() {
        override fun getPath(): String = "/j-driver/driver/me"
    }
}
