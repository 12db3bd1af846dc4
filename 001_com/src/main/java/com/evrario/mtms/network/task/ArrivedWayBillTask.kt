/*
 * GET request for the waybills of one arrived bill, paged in the same way as ArrivedListTask.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.IncomeWayBillModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class ArrivedWayBillTask :
    BaseTask<ArrivedWayBillTask.Parameter, BaseResponseModel<IncomeWayBillModel>>() {
    /**
     * bill_id is required and non-null, and paging defaults to page 1 with 20 entries.
     */
    class Parameter(
        @UrlParam
        val page: Int = 1,

        @UrlParam
        val page_limit: Int = 20,

        @UrlParam
        val bill_id: String
    ) : BaseRequestData() {
        override fun getPath(): String {
            return "/j-driver/bill/arrived/waybill"
        }
    }
}
