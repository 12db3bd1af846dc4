/*
 * Declares a GET task, with no parameters, for the exception type options, with the response typed
 * as a list of strings inside BaseResponseModel.
 */
package com.evrario.mtms.network.task

import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class ExceptionOptionTypeTask : BaseTask<ExceptionOptionTypeTask.Params, BaseResponseModel<List<String>>>() {
    class Params: BaseRequestData(){
        override fun getPath(): String {
            return "/j-driver/escort/task/exception/type"
        }
    }
}
