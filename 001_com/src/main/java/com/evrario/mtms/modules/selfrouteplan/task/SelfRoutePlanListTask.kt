/*
 * Declares a GET request, marked through RequestMethod, whose Parameters carry a city code, an
 * intention flag, sorting and paging values, and whose reply is typed as a BaseResponseModel
 * holding a SelfRoutePlanListModel.
 */
package com.evrario.mtms.modules.selfrouteplan.task

import com.evrario.mtms.model.SelfRoutePlanListModel
import com.evrario.mtms.network.task.BaseRequestData
import com.evrario.mtms.network.task.BaseResponseModel
import com.evrario.mtms.network.task.BaseTask
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class SelfRoutePlanListTask : BaseTask<SelfRoutePlanListTask.Parameters, BaseResponseModel<SelfRoutePlanListModel>>() {

    /**
     * Paging starts at page 1 with 20 items per page, and sorting defaults to SortBy.Time
     * descending, so callers need to supply only city_code and intention.
     */
    data class Parameters(@UrlParam val city_code: String,
                          @UrlParam val intention: Boolean,
                          @UrlParam val sort_by: String = SortBy.Time.value,
                          @UrlParam val sort_order: String = SortOrder.Desc.value,
                          @UrlParam val page: Int = 1,
                          @UrlParam val page_limit: Int = 20) : BaseRequestData() {
        override fun getPath(): String {
            return "/j-driver/self-route-plan"
        }
    }

}
