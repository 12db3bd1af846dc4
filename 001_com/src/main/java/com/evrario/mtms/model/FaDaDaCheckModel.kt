/*
 * Parses a status, a verification URL and a message; Kotlin calls that omit status or message get
 * empty strings.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

data class FaDaDaCheckModel(
    @SerializedName("status")
    val status: String? = "",
    @SerializedName("verifyURL")
    val verifyURL: String?,
    @SerializedName("message")
    val message: String? = ""
)
