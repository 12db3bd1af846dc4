/*
 * One page of escort history parsed by Gson: page and per_page describe this page, total and
 * total_page the whole result, and list holds EscortModel entries.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

data class EscortHistoryListModel (
        @SerializedName("page")
        val page: Int?,
        @SerializedName("per_page")
        val per_page: Int?,
        @SerializedName("list")
        val list:ArrayList<EscortModel>? = null,
        @SerializedName("total")
        val total: Int?,
        @SerializedName("total_page")
        val total_page: Int?
)
