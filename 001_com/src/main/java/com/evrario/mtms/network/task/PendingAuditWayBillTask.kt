/*
 * Declares a paged GET request for the waybills under one pending-audit bill, returning an
 * IncomeWayBillModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.IncomeWayBillModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class PendingAuditWayBillTask:BaseTask<PendingAuditWayBillTask.Parameter,BaseResponseModel<IncomeWayBillModel>>(){
    /**
     * bill_id has no default, so it must always be given, by name if page and page_limit keep
     * their defaults of 1 and 20.
     */
    class Parameter(
            @UrlParam
            val page:Int=1,
            @UrlParam
            val page_limit:Int=20,
            @UrlParam
            val bill_id:String
    ):BaseRequestData(){
        override fun getPath(): String ="/j-driver/bill/pending-audit/waybill"
    }
}
