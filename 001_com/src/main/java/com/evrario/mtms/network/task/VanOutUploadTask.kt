/*
 * Uploads images for a task and expects untyped response data.
 */
package com.evrario.mtms.network.task

class VanOutUploadTask : BaseTask<VanOutUploadTask.Parameter, BaseResponseModel<Any>>() {
    class Parameter(
        val task_code: String?,
        val img_urls: String?
        ) : BaseRequestData() {
        override fun getPath(): String = "/driver/task/orderupload"
    }
}
