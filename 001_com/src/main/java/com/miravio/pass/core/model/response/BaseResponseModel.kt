package com.miravio.pass.core.model.response

class BaseResponseModel<T> {
    var errmsg: String = ""
        get() = field
        set(value) {
            field = value
        }
    // Kept as text so that a non-numeric value from the server parses to -1
    private var errno: String = ""

    /**
     * Any errno that is empty or not an integer reads as -1, so only an exact 0 counts as success.
     */
    fun getErrno(): Int {
        return errno.toIntOrNull() ?: -1
    }

    fun setErrno(value: Int) {
        errno = value.toString()
    }
    var data: T? = null

    fun isResultSuccessful(): Boolean {
        return getErrno() == 0
    }
}
