/*
 * Request data for the general history-task list, with optional time, state and task-code filters
 * and paging. SearchOrderActivity sets only task_code and page.
 */
package com.evrario.mtms.modules.history.task

import com.evrario.mtms.network.task.BaseRequestData
import com.evrario.network.anno.UrlParam

data class HistoryListRequest(
    @UrlParam
    val start_time: String? = "",
    @UrlParam
    val end_time: String? = "",
    @UrlParam
    val state: String? = "",
    @UrlParam
    val task_code: String? = "",
    @UrlParam
    val page_limit: Int = 20,
    @UrlParam
    val page: Int = 1,
) : BaseRequestData() {
    override fun getPath(): String = "/j-driver/history-task"
}
