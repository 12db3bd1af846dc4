/*
 * Lists driver kinds, each carrying the wire string Gson reads and getType returns.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

enum class DriverType(private val type: String) {

    @SerializedName("SUPPLIER")
    Supplier("SUPPLIER"),

    @SerializedName("FONPAI")
    Fonpai("FONPAI");

    fun getType(): String {
        return type
    }

    /**
     * Only Supplier gets its own title; every other constant shares the fallback.
     */
    fun obtainTitle(): String {
        return when (this) {
            Supplier -> "供应商司机"
            else -> "示例车队"
        }
    }
}
