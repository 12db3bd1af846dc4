/*
 * Carries the nullable checkFace flag, defaulting to false in Kotlin constructors.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

data class IsNeedVerifyFaceModel(
    @SerializedName("checkFace")
    val checkFace: Boolean? = false
)
