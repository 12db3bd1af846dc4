/*
 * Wraps a single nullable image URL, read from the img_url key.
 */
package com.evrario.mtms.model

data class PicUrlModel(
        val img_url: String?
)
