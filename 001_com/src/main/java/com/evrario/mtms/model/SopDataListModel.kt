package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

/**
 * Gson-mapped entry with a nullable index, article, executor and description; any key absent from
 * the JSON stays null.
 */
data class SopDataListModel(
        @SerializedName("index") val index: Int?,
        @SerializedName("article") val article: String?,
        @SerializedName("executor") val executor: String?,
        @SerializedName("desc") val desc: String?
)
