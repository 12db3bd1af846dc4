/*
 * Holds one vehicle option that Gson fills in by each SerializedName key; an entry can nest
 * further entries in vehicle_lengths, and isSelect holds local selection state.
 */
package com.evrario.mtms.network.task

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

/**
 * Keep stops shrinking from removing or renaming the class and its fields, so Gson's reflective
 * mapping still finds them.
 */
@Keep
data class VehicleModel(
    @SerializedName("id")
    @Keep
    val id: String? = null,
    @SerializedName("type")
    @Keep
    val type: String? = null,
    @SerializedName("code")
    @Keep
    val code: String? = null,
    @SerializedName("value")
    @Keep
    val value: String? = null,
    @SerializedName("need_tailboard")
    @Keep
    val need_tailboard: Int? = 0,
    @SerializedName("require")
    @Keep
    val require: Boolean? = false,
    @SerializedName("vehicle_lengths")
    @Keep
    val vehicle_lengths: ArrayList<VehicleModel>? = null,
    @Keep
    var isSelect: Boolean = false
): Serializable
