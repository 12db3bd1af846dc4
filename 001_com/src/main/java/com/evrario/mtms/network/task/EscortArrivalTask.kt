/*
 * Declares the escort arrival call for a task, answered with a SuccessModel, with no
 * @RequestMethod annotation.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.SuccessModel

/***
 * 到达
 *
 * */
class EscortArrivalTask :
    BaseTask<EscortArrivalTask.Parameters, BaseResponseModel<SuccessModel>>() {
    /**
     * @param task_id 任务id
     */
    data class Parameters(val task_id: String) : BaseJsonRequestData() {
        /**
         * This path matches the check path without the trailing /check.
         */
        override fun getPath(): String = "/j-driver/escort/task/arrival/$task_id"
    }
}
