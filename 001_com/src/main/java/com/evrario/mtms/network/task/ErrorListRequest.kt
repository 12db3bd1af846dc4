/*
 * Request data for the workflow list, keyed by task code.
 */
package com.evrario.mtms.network.task

data class ErrorListRequest(
        val task_code: String
) : BaseRequestData() {
    override fun getPath(): String = "/driver/workflow/list"
}
