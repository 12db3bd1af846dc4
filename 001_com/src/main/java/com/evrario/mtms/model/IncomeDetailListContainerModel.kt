/*
 * One page of yearly income groups with the server's paging counts, which nothing here checks
 * against list size.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

data class IncomeDetailListContainerModel(
    @SerializedName("list") val list: ArrayList<IncomeDetailListModel>?,
    @SerializedName("page") val page: Int?,
    @SerializedName("per_page") val per_page: Int?,
    @SerializedName("total") val total: Int?,
    @SerializedName("total_page") val total_page: Int?
)
