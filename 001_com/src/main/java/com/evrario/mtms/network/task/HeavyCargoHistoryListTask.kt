/*
 * Declares a paged GET request for past heavy-cargo records with a fixed path; all filters and
 * paging travel in fields marked @UrlParam.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.EscortHistoryListModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

/**
 * 重货押送 历史列表
 */
@RequestMethod(requestMethod = RequestMethodEnum.GET)
class HeavyCargoHistoryListTask : BaseTask<HeavyCargoHistoryListTask.Parameters, BaseResponseModel<EscortHistoryListModel>>() {
    /**
     * Parameters() yields page 1, page_limit 20 and "" for each filter; the filter fields also
     * accept null.
     */
    data class Parameters(
        @UrlParam
        val start_time: String? = "",
        @UrlParam
        val end_time: String? = "",
        @UrlParam
        val task_code: String? = "",
        @UrlParam
        val page_limit: Int = 20,
        @UrlParam
        val page: Int = 1
    ) : BaseRequestData() {
        override fun getPath(): String {
            return "/j-driver/heavycargo/history/list"
        }

    }
}
