/*
 * Label and value string pair read by Gson; both default to null.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

data class CarModel(
    @SerializedName("label")
    val label: String? = null,
    @SerializedName("value")
    val value: String? = null,
)
