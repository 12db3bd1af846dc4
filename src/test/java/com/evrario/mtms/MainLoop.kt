package com.evrario.mtms

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main thread until [done] or 10 s have passed, letting background work (the stand-in
 * server's answers) come in between rounds. A [step] above zero also moves the main thread's clock
 * on by that much a round, for work posted with a delay.
 */
fun awaitUntil(step: Duration = Duration.ZERO, done: () -> Boolean) {
    val until = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < until) {
        if (step.isZero) shadowOf(Looper.getMainLooper()).idle() else shadowOf(Looper.getMainLooper()).idleFor(step)
        Thread.sleep(10)
    }
}
