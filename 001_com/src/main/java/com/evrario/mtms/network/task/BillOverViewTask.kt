/*
 * GET to /j-driver/bill/overview for the driver bill overview; the parameter class supplies only
 * the path, and the body parses as BillOverViewModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.BillOverViewModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class BillOverViewTask: BaseTask<BillOverViewTask.Parameter, BaseResponseModel<BillOverViewModel>>() {
    class Parameter: BaseRequestData() {
        override fun getPath(): String = "/j-driver/bill/overview"
    }
}
