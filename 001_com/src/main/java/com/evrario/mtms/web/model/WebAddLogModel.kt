/*
 * Carries a log entry: source and event strings plus optional string attributes, under the Gson
 * keys source, event and attrs.
 */
package com.evrario.mtms.web.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.evrario.mtms.base.BaseModel

data class WebAddLogModel(
    @SerializedName("source")
    @Keep
    val source: String? = "",
    @SerializedName("event")
    @Keep
    val event: String? = "",
    @SerializedName("attrs")
    @Keep
    val attrs: Map<String, String>? = null,
) : BaseModel()
