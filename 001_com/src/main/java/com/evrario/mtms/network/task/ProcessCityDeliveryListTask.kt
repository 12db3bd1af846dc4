/*
 * Requests one page of in-progress escort tasks with GET. The paging values are marked as URL
 * parameters, and the reply is a BaseResponseModel of the list model.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.ProgressCityDeliveryListModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class ProcessCityDeliveryListTask : BaseTask<ProcessCityDeliveryListTask.Parameters, BaseResponseModel<ProgressCityDeliveryListModel>>() {

    /**
     * Because of the defaults, Parameters() asks for page 1 with 20 entries. As a data class, two
     * instances with equal page values compare equal.
     */
    data class Parameters(@UrlParam val page: Int = 1, @UrlParam val page_limit: Int = 20) : BaseRequestData() {
        override fun getPath(): String = "/j-driver/escort/task/processing"
    }
}
