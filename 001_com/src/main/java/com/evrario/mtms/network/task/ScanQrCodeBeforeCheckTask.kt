/*
 * Runs a GET check before a task is created from a QR-code scan. It sends the route id as a URL
 * parameter and accepts a response body of any type.
 */
package com.evrario.mtms.network.task

import androidx.annotation.Keep
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class ScanQrCodeBeforeCheckTask : BaseTask<ScanQrCodeBeforeCheckTask.Parameters, BaseResponseModel<Any>>() {

    @Keep
    data class Parameters(@UrlParam val routeId: String) : BaseRequestData() {
        override fun getPath(): String = "/j-driver/scanQRCode/preCreateTask"

    }
}
