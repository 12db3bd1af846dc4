package com.evrario.mtms.lifecycle.view

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Coroutines that belong to a view.
 */
object CoroutineViewUtils {
    /**
     * Runs [block] on the main thread; it is cancelled when [view] leaves its window.
     */
    fun launch(view: View, block: suspend CoroutineScope.() -> Unit): Job {
        val job = MainScope().launch(block = block)
        val detach = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) = job.cancel()
        }
        view.addOnAttachStateChangeListener(detach)
        job.invokeOnCompletion { view.removeOnAttachStateChangeListener(detach) }
        return job
    }
}
