/*
 * GET request task that sends one url value, tagged @UrlParam, to the fixed image path and expects
 * an UploadImgModel back.
 */
package com.evrario.mtms.network.task

import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class GetUploadImgUrlTask :
        BaseTask<GetUploadImgUrlTask.Parameters, BaseResponseModel<UploadImgModel>>() {
    @Suppress("SpellCheckingInspection")
    data class Parameters(
            @UrlParam val url: String
    ) : BaseRequestData() {
        override fun getPath(): String = "/j-driver/image"
    }
}
