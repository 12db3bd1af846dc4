/*
 * Groups bill records under one year, which is kept as text rather than a number.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

data class IncomeDetailListModel(
    @SerializedName("year") val year: String?,
    @SerializedName("bills") val bills: ArrayList<OrderBillInfoModel>?
)
