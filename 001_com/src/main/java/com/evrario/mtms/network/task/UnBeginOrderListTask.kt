/*
 * Requests the task list filtered by a state value and reads the response data as an
 * UnBeginOrderList.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.UnBeginOrderList

class UnBeginOrderListTask :
    BaseTask<UnBeginOrderListTask.Parameter, BaseResponseModel<UnBeginOrderList>>() {
    /**
     * state defaults to 1, while UnBeginOrderListTaskState calls the same path with a default of 2
     * and a different response model.
     */
    class Parameter(
        val state: Int = 1
    ) : BaseRequestData() {
        override fun getPath(): String = "/driver/task/list"
    }
}
