/*
 * Pairs parsed data with a network status; success means a NetStatusSuccess status.
 */
package com.miravio.pass.core.model.response

data class NetResponse<Result>(
    var jsonData: Result,
    val status: NetStatus
) {
    val isNetSuccess: Boolean
        get() = status is NetStatusSuccess
}
