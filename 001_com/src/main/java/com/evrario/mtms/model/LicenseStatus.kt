/*
 * Gson maps the JSON strings "0" through "3" onto these four constants by their SerializedName
 * values.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

enum class LicenseStatus {
    // 待录入
    @SerializedName("0") WaitInput,

    // 正常
    @SerializedName("1") Normal,

    // 快过期
    @SerializedName("2") SoonExpired,

    // 过期
    @SerializedName("3") Expired

}
