/*
 * Carries a count from an SMS task response as a nullable string.
 */
package com.miravio.pass.core.model.response

import com.google.gson.annotations.SerializedName

data class GetSmsTaskModel(
@SerializedName("count")
val count: String?
)
