/*
 * Has the same GET shape as the pre-check, with the route id as a URL parameter, but it calls the
 * create endpoint and expects a String inside the response wrapper.
 */
package com.evrario.mtms.network.task

import androidx.annotation.Keep
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class ScanQrCodeTask : BaseTask<ScanQrCodeTask.Parameters, BaseResponseModel<String>>() {

    @Keep
    data class Parameters(@UrlParam val routeId: String) : BaseRequestData() {
        override fun getPath(): String = "/j-driver/scanQRCode/createTask"

    }
}
