/*
 * Holds one Gson-parsed page of EscortSupplyModel entries, read from the key list, with the page
 * counters read from total and total_page.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

data class EscortSupplyListModel(
        @SerializedName("page")
        val page: Int?,
        @SerializedName("per_page")
        val per_page: Int?,
        @SerializedName("list")
        val entries: ArrayList<EscortSupplyModel>?,
        @SerializedName("total")
        val total_count: Int?,
        @SerializedName("total_page")
        val total_page: Int?
)
