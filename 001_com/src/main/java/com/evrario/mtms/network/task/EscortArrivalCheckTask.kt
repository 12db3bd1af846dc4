/*
 * Declares a GET check on an escort task, answered with a CheckModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.CheckModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

/***
 * 到达 校验
 *
 * */
@RequestMethod(requestMethod = RequestMethodEnum.GET)
class EscortArrivalCheckTask :
    BaseTask<EscortArrivalCheckTask.Parameters, BaseResponseModel<CheckModel>>() {
    /**
     * @param task_id 任务id
     */
    data class Parameters(val task_id: String) : BaseRequestData() {
        /**
         * task_id goes inside the path before /check, so task_id "A1" gives
         * /j-driver/escort/task/arrival/A1/check.
         */
        override fun getPath(): String = "/j-driver/escort/task/arrival/$task_id/check"
    }
}
