/*
 * Lists two item kinds whose Gson names equal their type strings.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

enum class ItemType(val type: String) {
    @SerializedName("PROJECT")
    Project("PROJECT"),
    @SerializedName("ROUTE")
    Route("ROUTE");

    fun obtainTitle(): String {
        // Anything other than Project, here only Route, gets the second title.
        return when (this) {
            Project -> "项目"
            else -> "临时路线"
        }
    }
}
