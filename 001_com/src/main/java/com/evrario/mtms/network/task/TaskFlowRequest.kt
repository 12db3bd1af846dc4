/*
 * Declares GET request data for the task operation list, with task_code marked by UrlParam and the
 * endpoint given by getPath.
 */
package com.evrario.mtms.network.task

import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

@RequestMethod(requestMethod = RequestMethodEnum.GET)
data class TaskFlowRequest(
    @UrlParam val task_code: String
    ): BaseRequestData() {
    override fun getPath(): String = "/driver/task/operatelist"
}
