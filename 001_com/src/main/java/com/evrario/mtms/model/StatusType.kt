package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

/**
 * Review status values: SerializedName maps each JSON string to its constant, and obtainTitle
 * turns a constant into its Chinese display label.
 */
enum class StatusType(val type: String) {
    @SerializedName("NO_FILLED")
    NoFilled("NO_FILLED"), // 待填写
    @SerializedName("PENDING")
    Pending("PENDING"), // 待审核
    @SerializedName("PASSED")
    Passed("PASSED"), // 审核通过
    @SerializedName("FAILED")
    Failed("FAILED")  // 审核失败
    ;

    fun obtainTitle(): String {
        return when (this) {
            NoFilled -> {
                "待填写"
            }
            Pending -> {
                "待审核"
            }
            Passed -> {
                "审核通过"
            }
            else -> {
                "审核失败"
            }
        }
    }
}
