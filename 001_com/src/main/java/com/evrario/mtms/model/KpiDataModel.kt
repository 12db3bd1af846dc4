/*
 * Gson-mapped record of one KPI entry; every field is nullable, so an absent JSON key becomes
 * null.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

data class KpiDataModel(
    @SerializedName("index")
    val index: Int?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("desc")
    val desc: String?,
    @SerializedName("punish")
    val punish: String?
)
