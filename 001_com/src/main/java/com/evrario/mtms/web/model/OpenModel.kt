/*
 * Pairs an appId with an openId, both nullable and defaulting to an empty string.
 */
package com.evrario.mtms.web.model

import com.google.gson.annotations.SerializedName
import com.evrario.mtms.base.BaseModel

data class OpenModel(
    @SerializedName("appId")
    val appId: String? = "",
    @SerializedName("openId")
    val openId: String? = ""): BaseModel()
