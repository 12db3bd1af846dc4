/*
 * Carries one prepay bill id, which Gson fills from the JSON key "prepay_bill_id".
 */
package com.evrario.mtms.web.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.evrario.mtms.base.BaseModel

@Keep
data class H5PayModel(
    @SerializedName("prepay_bill_id")
    val prepay_bill_id: String) : BaseModel()
