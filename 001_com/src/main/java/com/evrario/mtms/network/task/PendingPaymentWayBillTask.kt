/*
 * Declares a paged GET request for the waybills of one pending-payment bill, returning an
 * IncomeWayBillModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.IncomeWayBillModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class PendingPaymentWayBillTask:BaseTask<PendingPaymentWayBillTask.Parameter,BaseResponseModel<IncomeWayBillModel>>(){
    /**
     * bill_id follows two defaulted fields and has no default, so callers pass it by name, as in
     * Parameter(bill_id = id), or give all three.
     */
    class Parameter(
            @UrlParam
            val page:Int=1,
            @UrlParam
            val page_limit:Int=20,
            @UrlParam
            val bill_id:String
    ):BaseRequestData(){
        override fun getPath(): String ="/j-driver/bill/pending-payment/waybill"
    }
}
