/*
 * Count and image lists reported for one material, serialisable so it can be passed whole.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MaterialsModel(
    @SerializedName("count")
    var count: Int? = null,
    @SerializedName("images")
    var images: ArrayList<String>? = null,
    @SerializedName("originalUrls")
    var originalUrls: ArrayList<String>? = null,
    var isLose: Boolean? = false,
    var imagesAbsUrl: ArrayList<String>? = null
) : Serializable {

    /**
     * Resets every field to null, including isLose, whose declared default is false, not null.
     */
    fun clear() {
        count = null
        images = null
        originalUrls = null
        imagesAbsUrl = null
        isLose = null
    }

}
