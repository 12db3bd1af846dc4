/*
 * Pairs a parsed response body, which may be null, with a cookie string.
 */
package com.evrario.upgrade.network.model

import androidx.annotation.Keep

@Keep
data class NetResponse<out Result: BaseResponseModel>(
    @Keep
    val cookieCopy: String,
    @Keep
    val jsonData: Result?
)
