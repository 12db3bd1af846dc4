/*
 * Gson-mapped app config; scanPeriod uses 500 whenever universal, heavy_cargo_scan or period is
 * null.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName
import com.evrario.mtms.base.BaseModel

data class AppConfigModel(
    @SerializedName("universal")
    val universal: UniversalConfig?
): BaseModel() {
    fun scanPeriod(): Long {
        return universal?.heavy_cargo_scan?.period ?: 500L
    }
}
