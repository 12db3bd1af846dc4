package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

/**
 * 账单总览数据
 * today_income: 今日收益
 * month_income: 月度收益
 * paid_account: 已支付金额
 */
data class BillOverViewModel(
    @SerializedName("today_income")
    val today_income: Long?,

    @SerializedName("month_income")
    val month_income: Long?,

    @SerializedName("paid_account")
    val paid_account: Long?
)
