/*
 * Shared base for the app's network tasks. doBeforeExecute stamps the start time. doAfterExecute
 * then reports server timing, maps the parsed response onto resultStatus as Success or
 * ResultError, and logs out on certain error numbers. Cookies go through SfCookieJar.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.config.NetTimingReporter
import com.evrario.mtms.network.cookie.SfCookieJar
import com.evrario.mtms.pass.AccountManager
import com.evrario.network.params.SealedRequestParams
import lib.network.core.task.NetworkTask
import okhttp3.CookieJar

abstract class BaseTask<RequestData: SealedRequestParams, Response: BaseResponseModel<*>>: NetworkTask<RequestData, Response>() {

    companion object {

        const val ERR_NET_ERROR = Int.MAX_VALUE - 2

        const val ERR_DATA_ERROR = Int.MAX_VALUE - 1

    }

    /**
     * Starts as the network-failure error, so it reads as failed until doAfterExecute replaces it.
     */
    var resultStatus: SealedResponseResultStatus<Response> = SealedResponseResultStatus.ResultError(ERR_NET_ERROR, "网络请求失败")

    private var startTime = Long.MAX_VALUE

    override fun doAfterExecute() {
        super.doAfterExecute()
        getResponse()?.apply {
            // Timing is reported only when the response carries a positive st, and it is paired
            // with the start time from doBeforeExecute.
            st?.takeIf { it > 0L }?.let {
                NetTimingReporter.report(startTime, it)
            }
            resultStatus = if (errNo != 0) {
                // these error codes force a logout
                when (errNo) {
                    // These codes trigger a logout, but the response is still stored as a
                    // ResultError.
                    120001, 540001, 600002, 800101, 800103 -> {
                        AccountManager.logout()
                    }
                }
                SealedResponseResultStatus.ResultError(errNo, errMsg ?: "服务出错")
            } else {
                SealedResponseResultStatus.Success(this)
            }
        }?: also {
            resultStatus = SealedResponseResultStatus.ResultError(ERR_NET_ERROR, "网络请求失败")
        }
    }

    override fun doBeforeExecute() {
        super.doBeforeExecute()
        startTime = System.currentTimeMillis()
    }

    override fun getCookieJar(): CookieJar {
        return SfCookieJar
    }

}
