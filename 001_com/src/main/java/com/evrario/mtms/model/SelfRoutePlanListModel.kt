/*
 * Carries one page of self route plans plus paging counters.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * JSON keys list and total fill entries and total_count, so these names differ from the wire
 * names.
 */
data class SelfRoutePlanListModel(
        @SerializedName("page")
        val page: Int = 1,
        @SerializedName("per_page")
        val per_page: Int = 20,
        @SerializedName("list")
        val entries: ArrayList<SelfRoutePlanModel>?,
        @SerializedName("total")
        val total_count: Int = 0,
        @SerializedName("total_page")
        val total_page: Int = 0
)
