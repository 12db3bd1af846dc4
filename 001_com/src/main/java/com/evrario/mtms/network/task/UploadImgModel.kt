/*
 * Maps the JSON key access_url onto url through Gson, defaulting to null.
 */
package com.evrario.mtms.network.task

import com.google.gson.annotations.SerializedName

data class UploadImgModel (
    @SerializedName("access_url")
    val url: String? = null
)
