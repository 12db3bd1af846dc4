/*
 * Declares a POST task that reports an exception on an escort task, with a Boolean result inside
 * BaseResponseModel.
 */
package com.evrario.mtms.network.task

import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.POST)
class ExceptionReportingTask : BaseTask<ExceptionReportingTask.Params, BaseResponseModel<Boolean>>(){

    /**
     * Extends BaseJsonRequestData, unlike the GET tasks. pictures_urls defaults to null, so a
     * report can be built without pictures.
     */
    data class Params(val task_id: String, val exception_type: String, val exception_reason: String, val pictures_urls: List<String>? = null) : BaseJsonRequestData(){
        override fun getPath(): String {
            return "/j-driver/escort/task/exception/reporting"
        }
    }
}
