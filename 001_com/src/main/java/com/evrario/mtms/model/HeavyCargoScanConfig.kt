/*
 * Carries a nullable period read from the JSON key period, and extends BaseModel.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName
import com.evrario.mtms.base.BaseModel

data class HeavyCargoScanConfig(
    @SerializedName("period")
    val period: Long?
) : BaseModel()
