/*
 * Error code and message of a server response; errno starts at 0.
 */
package com.miravio.push.core.modle

import androidx.annotation.Keep

@Keep
internal class BaseModel {

    @Keep
    var errno: Int? = 0

    @Keep
    var errmsg: String? = null
}
