/*
 * Requests the same task list path as UnBeginOrderListTask but reads the data as a
 * ProgressOrderDetailListModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.ProgressOrderDetailListModel

class UnBeginOrderListTaskState :
    BaseTask<UnBeginOrderListTaskState.Parameter, BaseResponseModel<ProgressOrderDetailListModel>>() {
    /**
     * The only other difference from UnBeginOrderListTask is this default state of 2, so a caller
     * chooses the list by choosing the task class.
     */
    class Parameter(
        val state: Int = 2
    ) : BaseRequestData() {
        override fun getPath(): String = "/driver/task/list"
    }
}
