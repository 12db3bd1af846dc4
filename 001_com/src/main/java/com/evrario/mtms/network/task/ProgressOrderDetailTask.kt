/*
 * Describes the request for the driver's current task, answered with a BaseResponseModel of the
 * progress-order detail model.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.ProgressOrderDetailModel

class ProgressOrderDetailTask : BaseTask<ProgressOrderDetailTask.ProgressOrderDetailParameter, BaseResponseModel<ProgressOrderDetailModel>>() {
    
    /**
     * Declares no fields and carries no request method annotation, so only the fixed path sets it
     * apart.
     */
    class ProgressOrderDetailParameter : BaseRequestData() {
        override fun getPath(): String = "/driver/task/current"
    }
    
}
