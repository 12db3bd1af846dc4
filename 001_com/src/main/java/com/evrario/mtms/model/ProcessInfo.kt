/*
 * Gson-mapped step progress for a task: a step number, an arrival flag and a step code, each
 * nullable and defaulting to null.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName
import com.evrario.mtms.base.BaseModel

data class ProcessInfo(
        @SerializedName("step")
        var step: Int? = null,
        @SerializedName("is_arrival")
        var isArrival: Boolean? = null,
        @SerializedName("step_code")
        var stepCode: String? = null
): BaseModel()
