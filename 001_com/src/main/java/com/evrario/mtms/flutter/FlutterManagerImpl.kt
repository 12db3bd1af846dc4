package com.evrario.mtms.flutter

import android.app.Activity
import io.flutter.embedding.engine.FlutterEngine

/**
 * The Flutter screens that are open, each with its engine, from attach until the screen is
 * destroyed.
 */
object FlutterManagerImpl {
    private val engines = mutableMapOf<FlutterEngine, Activity>()

    fun attach(activity: Activity, engine: FlutterEngine) {
        engines[engine] = activity
    }

    /**
     * Lets the engine's screen be found while it lives; it is dropped once that screen is gone.
     */
    fun register(engine: FlutterEngine) {
        engines.entries.removeAll { it.value.isDestroyed }
    }

    /**
     * Drops the engines of the Flutter screens that are closing or gone, when a page opened over
     * them closes.
     */
    fun release() {
        engines.entries.removeAll { it.value.isFinishing || it.value.isDestroyed }
    }
}
