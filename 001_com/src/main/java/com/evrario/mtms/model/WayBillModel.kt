/*
 * Groups one date's waybills together with an amount for that date.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Amount is a Long, so the value is held as a whole number, never a fraction.
 */
data class WayBillModel(
    @SerializedName(value = "date")
    val date: String?,
    @SerializedName(value = "amount")
    val amount: Long?,
    @SerializedName(value = "waybill_list")
    val waybill_list: ArrayList<OrderBillInfoModel>?
)
