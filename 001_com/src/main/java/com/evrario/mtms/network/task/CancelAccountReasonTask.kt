/*
 * Fetches the account-cancellation reasons as a list of strings with a GET to
 * /j-driver/driver/accountcancellation/reason; no parameters beyond the path.
 */
package com.evrario.mtms.network.task

import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class CancelAccountReasonTask : BaseTask<CancelAccountReasonTask.Parameters, BaseResponseModel<List<String>>>(){

    class Parameters: BaseRequestData(){

        override fun getPath(): String = "/j-driver/driver/accountcancellation/reason"
    }
}
