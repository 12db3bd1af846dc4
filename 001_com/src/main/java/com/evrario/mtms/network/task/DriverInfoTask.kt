/*
 * Declares a GET call that has no parameter fields and fetches a DriverInfo from the userinfo
 * endpoint, the same response type DriverAllInfoTask returns.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.DriverInfo
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class DriverInfoTask : BaseTask<DriverInfoTask.Parameter, BaseResponseModel<DriverInfo>>() {
    class Parameter : BaseRequestData() {
        override fun getPath(): String = "/j-driver/driver/userinfo"
    }
}
