package com.miravio.cameraview.preview

import android.hardware.Camera
import android.view.View
import android.view.ViewGroup

/**
 * The view, inside the CameraView, that shows the camera's preview. The preview starts once both
 * a camera is handed in ([start]) and the view's surface exists.
 */
@Suppress("DEPRECATION")
abstract class PreView(private val parent: ViewGroup) {
    private var camera: Camera? = null
    private var onStarted: ((Boolean) -> Unit)? = null

    abstract val view: View

    protected abstract val isReady: Boolean

    /** Points [camera]'s preview at this view's surface. */
    protected abstract fun bind(camera: Camera)

    /** Whether the preview can fill a view of another ratio by cropping; these previews cannot. */
    open fun supportsCropping(): Boolean = false

    /** Shows [camera]'s preview now or once the surface exists; [onStarted] tells whether it started. */
    fun start(camera: Camera, onStarted: (Boolean) -> Unit) {
        this.camera = camera
        this.onStarted = onStarted
        if (isReady) startNow()
    }

    protected fun onSurfaceReady() {
        if (camera != null) startNow()
    }

    private fun startNow() {
        val shown = camera ?: return
        val started = runCatching {
            bind(shown)
            shown.startPreview()
        }.isSuccess
        onStarted?.invoke(started)
    }

    /** Forgets the camera, which the engine releases. */
    fun onPause() {
        camera = null
        onStarted = null
    }

    fun onDestroy() {
        onPause()
        parent.removeView(view)
    }
}
