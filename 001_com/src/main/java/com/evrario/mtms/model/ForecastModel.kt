/*
 * Wraps one nullable forecast string; with no @SerializedName, Gson matches it to the JSON key
 * forecast.
 */
package com.evrario.mtms.model

data class ForecastModel(
    val forecast: String?
)
