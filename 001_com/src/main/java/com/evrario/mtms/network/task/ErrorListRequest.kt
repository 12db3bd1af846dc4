package com.evrario.mtms.network.task

data class ErrorListRequest(
        val task_code: String
) : BaseRequestData() {
    override val path: String
        get() = "/driver/workflow/list"
}
