/*
 * Holds image picker options under the JSON keys sourceType, maxCount and minCount. Each may be
 * null, and the constructor defaults are 2, 1 and 1.
 */
package com.evrario.mtms.web.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.evrario.mtms.base.BaseModel

data class OpenImagePickerModel(
    @Keep
    @SerializedName("sourceType")
    val sourceType: Int? = 2,
    @Keep
    @SerializedName("maxCount")
    val maxCount: Int? = 1,
    @Keep
    @SerializedName("minCount")
    val minCount: Int? = 1,): BaseModel()
