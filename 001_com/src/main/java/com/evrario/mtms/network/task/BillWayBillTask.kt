/*
 * Pages through the driver's waybill list with a GET to /j-driver/bill/waybill.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.WayBillContainerModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class BillWayBillTask: BaseTask<BillWayBillTask.Parameter, BaseResponseModel<WayBillContainerModel>>() {
    /**
     * page, page_limit and deadline are URL parameters; page defaults to 1 and page_limit to 20,
     * while deadline has no default and must be passed, even as null.
     */
    class Parameter (
        @UrlParam val page: Int = 1,
        @UrlParam val page_limit: Int = 20,
        @UrlParam val deadline: Long?
    ) : BaseRequestData() {
        override fun getPath(): String = "/j-driver/bill/waybill"

    }
}
