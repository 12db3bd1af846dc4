/*
 * Holds one coordinate pair parsed by Gson; either value is null when its JSON key is missing.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName
import com.evrario.mtms.base.BaseModel

data class LatLngModel(
    @SerializedName("latitude")
    val latitude: Double?,
    @SerializedName("longitude")
    val longitude: Double?
) : BaseModel()
