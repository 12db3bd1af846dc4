/*
 * Serializable pair of ring id and priority; equality uses both fields.
 */
package com.evrario.mtms.model

import java.io.Serializable

data class Ring(var ringId: Int, val priority: Int) : Serializable {
    override fun equals(other: Any?): Boolean {
        return if (other is Ring) {
            ringId == other.ringId && priority == other.priority
        } else super.equals(other)
    }

    override fun hashCode(): Int {
        // With ringId 2 and priority 5, this gives 31*2+5 = 67.
        return 31 * ringId + priority
    }
}
