/*
 * Holds common response fields; errno is stored as text and read back as an Int, or -1 when it
 * does not parse.
 */
package com.evrario.upgrade.network.model

import androidx.annotation.Keep

@Keep
open class BaseResponseModel {

    @Keep
    var st: Long = 0

    @Keep
    private var errno: String = ""

    @Keep
    var errmsg: String = ""

    fun getErrno(): Int {
        return errno.toIntOrNull() ?: -1
    }

    fun setErrno(errorCode: Int) {
        errno = errorCode.toString()
    }

}
