package com.evrario.network.params

/**
 * What NetworkTask sends: URL = host + path, query = urlParams, form body = formParams, and headers.
 */
interface RequestParams {
    fun getHost(): String?

    fun getPath(): String

    fun getHeaders(): Map<String, String> = HashMap()

    fun getFormParams(): Map<String, String>

    fun getUrlParams(): Map<String, String>?
}
