/*
 * Puts task_code both into the path and into a field marked @UrlParam.
 */
package com.evrario.mtms.network.task

import com.evrario.network.anno.UrlParam

data class HistoryDetailRequest(
    @UrlParam val task_code: String
) : BaseRequestData() {
    override fun getPath(): String {
        return "/j-driver/history-task/$task_code"
    }
}
