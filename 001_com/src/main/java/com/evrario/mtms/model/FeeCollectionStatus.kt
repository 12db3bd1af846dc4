/*
 * Maps the JSON strings "0" to "3" onto four fee collection states through @SerializedName.
 * Declaration order follows those codes, so each ordinal equals its code.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

enum class FeeCollectionStatus {
    @SerializedName("0")
    WaitInput, // 等待录入
    @SerializedName("1")
    Normal, // 正常
    @SerializedName("2")
    SoonExpired, // 即将过期
    @SerializedName("3")
    Expired // 已经过期
}
