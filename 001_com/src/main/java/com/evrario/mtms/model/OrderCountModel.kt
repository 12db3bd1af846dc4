/*
 * Holds three nullable counts read from JSON: unfinished escorts, unfinished transports and
 * overweight orders.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

data class OrderCountModel(
    @SerializedName("escort_count")
    val escort_count: Int?,//有多少未完成的押运
    @SerializedName("transpotor_count")
    val transpotor_count: Int?,//有多少未完成的运输
    @SerializedName("heavy_count")
    val heavy_count: Int?//有多少超重
)
