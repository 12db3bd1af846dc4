/*
 * Pairs a trackId with its grouped HeavyCombineItem tasks; both default to null when their keys
 * are absent.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

data class HeavyCombineModel (
    @SerializedName("trackId")
    val trackId: String? = null,
    @SerializedName("groupedTasks")
    val groupedTasks: ArrayList<HeavyCombineItem>? = null
)
