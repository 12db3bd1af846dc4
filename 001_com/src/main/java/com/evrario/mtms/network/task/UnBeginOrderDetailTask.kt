/*
 * Pairs an optional task_code with the task detail endpoint and reads the response data as an
 * UnBeginOrder.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.UnBeginOrder

class UnBeginOrderDetailTask :
    BaseTask<UnBeginOrderDetailTask.Parameter, BaseResponseModel<UnBeginOrder>>() {
    /**
     * task_code defaults to null, so Parameter() builds a request that carries no code.
     */
    class Parameter(
        val task_code: String? = null
    ) : BaseRequestData() {
        override fun getPath(): String = "/driver/task/detail"
    }
}
