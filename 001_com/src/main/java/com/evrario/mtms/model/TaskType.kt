/*
 * Task kinds that Gson reads from string codes; the declaration order runs opposite to the code
 * order.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

enum class TaskType(code: String) {
    @SerializedName("3")
    HeavyCargo("3"),
    @SerializedName("2")
    Transfer("2"),
    @SerializedName("1")
    CityDelivery("1")
}
