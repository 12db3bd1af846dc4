package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

/**
 * 意愿单
 */
data class IntentionResModel(
    @SerializedName("success")
    var success: Boolean?
)
