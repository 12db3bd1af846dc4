package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

/**
 * Counts are nullable: an explicit JSON null overrides the 0 defaults.
 */
data class UnBeginOrderList(
    @SerializedName(value = "list")    var list: ArrayList<UnBeginOrder>? = null,
    @SerializedName(value = "total")   var total: Int? = null,
    @SerializedName(value = "doing_num")   val doing_num: Int? = 0,
    @SerializedName(value = "todo_num")   val todo_num: Int? = 0
)
