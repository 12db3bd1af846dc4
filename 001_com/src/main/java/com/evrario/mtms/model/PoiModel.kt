/*
 * Holds one point of interest as Gson parses it: text for its address and city, an integer
 * distance and a LatLngModel location, all nullable so absent keys stay null.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName
import com.evrario.mtms.base.BaseModel

data class PoiModel(
        @SerializedName("address")
        val address: String?,

        @SerializedName("name")
        val name: String?,

        @SerializedName("city")
        val city: String?,

        @SerializedName("citycode")
        val citycode: String?,

        @SerializedName("distance")
        val distance: Int?,

        @SerializedName("location")
        val location: LatLngModel?
) : BaseModel()
