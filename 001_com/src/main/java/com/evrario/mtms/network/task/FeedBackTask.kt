/*
 * POST request task that sends feedback to the opinion endpoint and expects a Boolean in the
 * response.
 */
package com.evrario.mtms.network.task

import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.POST)
class FeedBackTask : BaseTask<FeedBackTask.Parameters, BaseResponseModel<Boolean>>() {
    /**
     * Every field is nullable, so a caller may leave any of them as null.
     */
    data class Parameters(
        val opinion_describe: String?,  // 意见描述
        val pictures_urls: List<String>?,   // 图片链接
        val type: Int?  // optional
    ) : BaseJsonRequestData() {
        override fun getPath(): String = "/j-driver/opinion/add"
    }
}
