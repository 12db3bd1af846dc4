/*
 * A map point with optional coordinates and address.
 */
package com.evrario.mtms.model

import com.evrario.mtms.base.BaseModel

data class OrderMapNote(var lat: Double? = null, var lng: Double? = null, var address: String? = "") : BaseModel() {
    /**
     * Address is ignored; a null note matches when both coordinates are null.
     */
    fun isSame(note: OrderMapNote?): Boolean = lat == note?.lat && lng == note?.lng
}
