/*
 * GET to /j-driver/driver/bank-card/check with no parameters of its own; the body parses as
 * SuccessModel, which BaseTask then turns into resultStatus.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.SuccessModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class CheckCardTask: BaseTask<CheckCardTask.Parameters, BaseResponseModel<SuccessModel>>() {

    class Parameters : BaseRequestData() {
        override fun getPath(): String {
            return "/j-driver/driver/bank-card/check"
        }
    }

}
