package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

/**
 * 运单收益页面数据
 */
data class IncomeWayBillModel(
    @SerializedName("date")
    val date: String?,
    @SerializedName("amount")
    val amount: Long?,
    @SerializedName("pay_method")
    val pay_method: String?,
    @SerializedName("data")
    val data: IncomeWayBillDataModel?
)
