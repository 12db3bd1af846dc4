/*
 * GET request for one page of arrived bill income details, optionally limited by a start and end
 * time.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.IncomeDetailContainerModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class ArrivedListTask :
    BaseTask<ArrivedListTask.Parameter, BaseResponseModel<IncomeDetailContainerModel>>() {
    /**
     * Paging defaults to page 1 with 20 entries. start_time and end_time have no default, so
     * callers must pass them, though null is allowed.
     */
    class Parameter(
        @UrlParam
        val page: Int = 1,

        @UrlParam
        val page_limit: Int = 20,

        @UrlParam
        val start_time: String?,

        @UrlParam
        val end_time: String?
    ) : BaseRequestData() {
        override fun getPath(): String {
            return "/j-driver/bill/arrived"
        }
    }
}
