/*
 * Carries a state code and an error message parsed by Gson; either may be null.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

data class ExamineModel(
    @SerializedName("state")
    val state:String?,
    @SerializedName("errmsg")
    val errmsg:String?
)
