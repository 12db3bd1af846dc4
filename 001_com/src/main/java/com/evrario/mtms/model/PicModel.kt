/*
 * Pairs a nullable image URL with a nullable checkMatch flag.
 */
package com.evrario.mtms.model

data class PicModel(
        val url: String?,
        val checkMatch: Boolean?
)
