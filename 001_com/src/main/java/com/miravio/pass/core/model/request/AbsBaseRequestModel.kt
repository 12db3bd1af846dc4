/*
 * Base for request models: subclasses supply path(), and header() builds a new map with any cookie
 * stored for requestUrl() plus an ENV_LANG tag.
 */
package com.miravio.pass.core.model.request

import lib.pass.sdk.core.PassCore
import lib.pass.sdk.core.net.ApiConfig
import lib.pass.sdk.core.net.CookieHelper
import java.util.HashMap
import java.util.Locale

/**
 * 请求基类
 */
abstract class AbsBaseRequestModel {

    /**
     * 请求的 header
     */
    open fun header(): MutableMap<String, String> {
        val map = HashMap<String, String>()
        val cookie = CookieHelper.getCookie(requestUrl())
        if (!cookie.isNullOrEmpty()) {
            map["COOKIE"] = cookie
        }
        val language = PassCore.language()
        // Only Chinese gives "zh"; English and every other language give "en".
        val languageTip = when (language) {
            Locale.CHINESE.language -> "zh"
            Locale.ENGLISH.language -> "en"
            else -> "en"
        }
        map["ENV_LANG"] = languageTip
        return map
    }

    /**
     * 请求的地址路径
     */
    abstract fun path(): String

    /**
     * 请求的地址
     */
    open fun requestUrl(): String {
        return ApiConfig.baseUrl()
    }
}
