/*
 * Plain data holder without Gson annotations; fields default to empty, zero or null.
 */
package com.evrario.mtms.model

data class LocationInfo(
    val operation: String? = "",
    val distance: Int = 0,
    val is_error: Int = 0,
    val destination: OrderNoteExt? = null,
    val origin: OrderNoteExt? = null
)
