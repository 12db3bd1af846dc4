/*
 * Maps a point's cancel state from the JSON strings "0", "1" and "2" to enum values.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

enum class OrderCurrentPointState(val value: Int) {
    @SerializedName("0")
    Default(0), //正常

    @SerializedName("1")
    PartCancel(1), //部分取消

    @SerializedName("2")
    AllCancel(2), //全部取消
    ;

    fun chineseName(): String = when (this) {
        // Default gives an empty label, so a normal state shows no text.
        Default -> ""
        PartCancel -> "部分取消"
        AllCancel -> "全部取消"
    }
}
