/*
 * Declares a paged GET request for the pending-audit bill list, returning an
 * IncomeDetailContainerModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.IncomeDetailContainerModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class PendingAuditListTask: BaseTask<PendingAuditListTask.Parameter, BaseResponseModel<IncomeDetailContainerModel>>(){
    class Parameter(
            @UrlParam
            val page:Int=1,
            @UrlParam
            val page_limit:Int=20
    ): BaseRequestData(){
        override fun getPath(): String ="/j-driver/bill/pending-audit"
    }
}
