/*
 * Groups a list of cities under one classify label, read from JSON by Gson.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

data class CityGroupModel(
    @SerializedName("classify") val classify: String?,
    @SerializedName("cities") val cities: ArrayList<CityInfo>?
)
