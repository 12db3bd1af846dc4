/*
 * Declares a paged GET request for the bill list at a fixed path, passing month and paging through
 * @UrlParam fields.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.IncomeListModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class IncomeListTask : BaseTask<IncomeListTask.Parameters, BaseResponseModel<IncomeListModel>>() {
    /**
     * There are no defaults, so callers supply all three values, though each may be null.
     */
    data class Parameters(
        @UrlParam val bill_month: String?,
        @UrlParam val page: Int?,
        @UrlParam val per_page: Int?
    ) : BaseRequestData() {
        override fun getPath(): String {
            return "/j-driver/driver-bill/list"
        }

    }
}
