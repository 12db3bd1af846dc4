package com.evrario.mtms.lifecycle

/** The wall clock the task screens compare times with. */
object SystemClock2 {
    fun currentTimeMillis(): Long = System.currentTimeMillis()
}
