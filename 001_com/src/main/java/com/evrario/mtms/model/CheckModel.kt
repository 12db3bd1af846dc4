/*
 * Gson result of a task check: success flag, failure reason and code, plus agreement data.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

data class CheckModel(
    @SerializedName("success")
    var success : Boolean ?= null,
    @SerializedName("reason")
    val reason : String?,
    @SerializedName("code")
    val code: TaskCheckFailedType?,
    @SerializedName("data")
    val data: AgreementModel?
)
