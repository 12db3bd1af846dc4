package com.evrario.mtms.lifecycle

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * The app's screens that are open, each from track() until it is destroyed; logout finishes them.
 */
object ActivityTracker {
    private val activities = mutableListOf<ComponentActivity>()

    fun track(activity: ComponentActivity) {
        activities.add(activity)
        activity.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                activities.remove(activity)
            }
        })
    }

    fun finishAll() = activities.forEach { it.finish() }
}
