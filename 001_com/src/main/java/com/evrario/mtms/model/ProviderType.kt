/*
 * Two route providers, matched to their JSON strings, each with a display title.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

enum class ProviderType(val type: String){
    @SerializedName("artery")
    Artery("artery"),
    @SerializedName("supplier")
    Supplier("supplier");

    /**
     * Artery gets its own title, and Supplier, the only other constant, takes the else branch.
     */
    fun obtainTitle(): String {
        return when(this){
            Artery-> "\u4e30\u6e43\u8def\u7ebf"
            else-> "供应商路线"
        }
    }
}
