/*
 * Bill payment statuses mapped from JSON by their uppercase names. Each status supplies a page
 * title, a status title and an explanation text.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

/**
 * JSON values are matched through the SerializedName annotations; label is not stored.
 */
enum class BillDetailStatus(label: String) {
    @SerializedName("NOT_CAL")
    NotCal("NOT_CAL"),
    @SerializedName("PENDING")
    Pending("PENDING"),
    @SerializedName("TO_PAY")
    ToPay("TO_PAY"),
    @SerializedName("PAID")
    Paid("Paid");

    fun obtainPageTitle(): String {
        return when (this) {
            // NotCal and Pending share the payable-freight page title, and ToPay and Paid share
            // the paid one.
            NotCal, Pending -> "应付运费说明"
            else -> "实付运费说明"
        }
    }

    fun obtainTitle(): String {
        return when(this) {
            NotCal -> "不计入"
            Pending -> "待审核"
            ToPay -> "待打款"
            else -> "已打款"
        }
    }

    fun obtainContent(): String {
        return when(this) {
            NotCal -> "该运单操作不符合规范，无法计入。请按及时完成开始、签到、结束等操作。"
            Pending -> "该任务运费审核中，审核通过后将由示例平台打款。"
            else ->"运费会根据扣罚、奖励等进行调整。"
        }
    }
}
