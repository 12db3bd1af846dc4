/*
 * Calls the location-reporting endpoint with GET and leaves the reply untyped as Any inside
 * BaseResponseModel.
 */
package com.evrario.mtms.network.task

import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class ReportingLocationTask : BaseTask<ReportingLocationTask.Parameter, BaseResponseModel<Any>>() {

    /**
     * Declares no fields, so this class sends no location values of its own; it supplies only the
     * path.
     */
    class Parameter : BaseRequestData(){
        override fun getPath(): String = "/j-driver/fvp/reportingLocation"
    }
}
