/*
 * Wraps one page of waybill date groups together with the paging counters sent alongside it.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * The counters are stored as received and are never checked against the list's size.
 */
data class WayBillContainerModel(
    @SerializedName(value = "list")
    val list: ArrayList<WayBillModel>?,
    @SerializedName(value = "page")
    val page: Int?,
    @SerializedName(value = "per_page")
    val per_page: Int?,
    @SerializedName(value = "total")
    val total: Int?,
    @SerializedName(value = "total_page")
    val total_page: Int?
)
