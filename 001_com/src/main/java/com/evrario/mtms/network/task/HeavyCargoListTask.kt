/*
 * Declares a paged GET request for the current heavy-cargo task list, with a fixed path and page
 * and page_limit marked @UrlParam.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.ProgressCityDeliveryListModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

/**
 * 重货押送 任务列表
 */
@RequestMethod(requestMethod = RequestMethodEnum.GET)
class HeavyCargoListTask : BaseTask<HeavyCargoListTask.Parameters, BaseResponseModel<ProgressCityDeliveryListModel>>() {
    /**
     * The default is page 1 with 40 items, twice the history list's default of 20.
     */
    data class Parameters(
        @UrlParam
        val page: Int = 1,
        @UrlParam
        val page_limit: Int = 40
    ): BaseRequestData() {
        override fun getPath(): String {
            return "/j-driver/heavycargo/task/list"
        }

    }
}
