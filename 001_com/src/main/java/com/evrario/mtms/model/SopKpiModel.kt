package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

/**
 * Pairs a url and version with a list of T; Gson must be given the full generic type to build the
 * T items.
 */
data class SopKpiModel<T>(
        @SerializedName("url") val url: String?,
        @SerializedName("data") val data: ArrayList<T>?,
        @SerializedName("version") val version: String?
)
