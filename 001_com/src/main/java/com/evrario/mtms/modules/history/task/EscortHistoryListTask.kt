/*
 * Describes a GET call for the escort history list. Parameters holds the time, task-code and
 * paging fields, each annotated @UrlParam, and the response is parsed as BaseResponseModel of
 * EscortHistoryListModel.
 */
package com.evrario.mtms.modules.history.task

import com.evrario.mtms.model.EscortHistoryListModel
import com.evrario.mtms.network.task.BaseRequestData
import com.evrario.mtms.network.task.BaseResponseModel
import com.evrario.mtms.network.task.BaseTask
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class EscortHistoryListTask : BaseTask<EscortHistoryListTask.Parameters, BaseResponseModel<EscortHistoryListModel>>() {

    /**
     * Defaults give empty filters, page 1 and 20 items per page.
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
        override fun getPath(): String = "/j-driver/escort/history-task"
    }
}
