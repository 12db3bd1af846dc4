/*
 * Sorts rings by ascending priority: priority 3 against 7 returns -4.
 */
package com.evrario.mtms.model

import java.util.Comparator

class RingComparator : Comparator<Ring> {
    override fun compare(o1: Ring, o2: Ring): Int {
        return o1.priority - o2.priority
    }
}
