/*
 * Confirms a van-in using only a task_code and reads the same VanInListModel type that VanInTask
 * returns.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.VanInListModel

class VanInUploadTask : BaseTask<VanInUploadTask.Parameter, BaseResponseModel<VanInListModel>>() {

    class Parameter(
        val task_code: String?
    ) : BaseRequestData() {
        override fun getPath(): String = "/driver/task/vaninconfirm"
    }
}
