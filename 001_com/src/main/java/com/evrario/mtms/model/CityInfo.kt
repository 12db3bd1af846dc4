/*
 * Describes one city entry read from JSON by Gson. isSelect has no SerializedName, starts as false
 * and is a var, so it can change after parsing.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName
import com.evrario.mtms.base.BaseModel

data class CityInfo(
    @SerializedName("code") val code: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("pinyin") val pinyin: String?,
    @SerializedName("prefix") val prefix: String?,
    var isSelect:Boolean = false
) : BaseModel()
