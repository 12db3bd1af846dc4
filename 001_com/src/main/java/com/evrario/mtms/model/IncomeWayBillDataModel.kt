/*
 * Holds one page of waybill entries with paging counters; Gson maps the JSON key list onto
 * waybill_list.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

data class IncomeWayBillDataModel(
    @SerializedName("list")
    val waybill_list: ArrayList<OrderBillInfoModel>?,
    @SerializedName("page")
    val page: Int?,
    @SerializedName("per_page")
    val per_page: Int?,
    @SerializedName("total")
    val total: Int?,
    @SerializedName("total_page")
    val total_page: Int?
)
