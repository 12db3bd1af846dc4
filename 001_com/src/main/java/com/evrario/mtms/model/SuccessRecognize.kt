/*
 * A result of code, data and reason read by Gson; Kotlin callers must pass only data.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

data class SuccessRecognize(@SerializedName("code") val code: Int? = 1,
                            @SerializedName("data") val data: String?,
                            @SerializedName("reason") val reason: String? = "")
