/*
 * Maps JSON order-state codes, via Gson serialized names, to constants whose value repeats the
 * same number; code 2 has no constant.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

/**
 * 订单状态
 */
enum class OrderState(val value: Int) {
    @SerializedName("0")
    Default(0),
    @SerializedName("1")
    Progress(1),
    @SerializedName("3")
    Completed(3),
    @SerializedName("4")
    Invalid(4),
    @SerializedName("5")
    InvalidUnComplete(5),
    @SerializedName("6")
    Arrived(6);

    /**
     * Only finished or voided states get a label; every other state gives an empty string.
     */
    fun chineseName(): String = when (this) {
        Default -> ""
        Progress -> ""
        Completed -> "已完成"
        Invalid -> "已作废"
        InvalidUnComplete -> "已作废"
        Arrived -> ""
    }
}
