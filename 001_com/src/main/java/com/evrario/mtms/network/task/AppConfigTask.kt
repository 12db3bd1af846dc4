/*
 * GET request for a group of client configuration values, parsed into AppConfigModel. Platform,
 * bussiness and key are all @UrlParam query fields, and only platform has a non-null default.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.AppConfigModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class AppConfigTask : BaseTask<AppConfigTask.Parameters, BaseResponseModel<AppConfigModel>>() {
    class Parameters (
        @UrlParam
        val platform: String = "universal",

        @UrlParam
        val bussiness: String? = null,

        @UrlParam
        val key: String? = null
    ) : BaseRequestData() {
        override fun getPath(): String {
            return "/j-driver/clientConfig/group"
        }
    }
}
