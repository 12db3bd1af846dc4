/*
 * Declares a GET task that lists the exception records of one history task as
 * BaseResponseModel<List<ErrorOrderDetailModel>>.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.ErrorOrderDetailModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class ExceptionListTask : BaseTask<ExceptionListTask.Params, BaseResponseModel<List<ErrorOrderDetailModel>>>() {
    data class Params(@UrlParam val task_id:String) : BaseRequestData() {
        override fun getPath(): String {
            return "/j-driver/escort/history-task/exception/list"
        }
    }
}
