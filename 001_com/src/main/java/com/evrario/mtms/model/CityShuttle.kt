/*
 * Enumerates two city service kinds; Gson maps each from its SerializedName string.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

enum class CityShuttle(value: String) {
    @SerializedName("CITY_SHUTTLE")
    CITY_SHUTTLE("CITY_SHUTTLE"),

    @SerializedName("CITY_DISTRIBUTION")
    CITY_DISTRIBUTION("CITY_DISTRIBUTION"),
}
