/*
 * Gson target for the server's reply envelope: errno, errmsg, servertime and the typed payload
 * under result.
 */
package com.evrario.mtms.network.task

import com.google.gson.annotations.SerializedName

class BaseResponseModel<T> {
    @SerializedName("errno")
    val errNo = -1
    @SerializedName("errmsg")
    var errMsg: String? = null
        private set
    @SerializedName("servertime")
    var st: Long? = null
        private set
    @SerializedName("result")
    var data: T? = null
        private set
}
