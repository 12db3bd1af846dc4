/*
 * Groups one MaterialsModel per material kind under the same keys as MaterialType.typeEn.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * All three slots are mutable and null until a material is filled in.
 */
data class MaterielReport(
    @SerializedName("plastic_frame")
    var plastic_frame: MaterialsModel? = null,
    @SerializedName("trailer")
    var trailer: MaterialsModel? = null,
    @SerializedName("cooler_box")
    var cooler_box: MaterialsModel? = null
) : Serializable
