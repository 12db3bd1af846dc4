/*
 * Carries image data and an image URL under the JSON keys imgdata and imgurl. Both may be null,
 * and neither has a default.
 */
package com.evrario.mtms.web.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.evrario.mtms.base.BaseModel

data class SaveImageModel(
    @Keep
    @SerializedName("imgdata")
    val imgdata: String?,
    @Keep
    @SerializedName("imgurl")
    val imgurl: String?): BaseModel()
