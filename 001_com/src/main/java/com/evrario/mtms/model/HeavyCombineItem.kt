/*
 * Gson-mapped entry holding one taskId, left null when the JSON omits it.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

data class HeavyCombineItem (
    @SerializedName("taskId")
    val taskId: String? = null
)
