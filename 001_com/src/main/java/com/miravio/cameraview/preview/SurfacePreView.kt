/*
 * Shows a camera's preview on a SurfaceView that it adds to the parent, filling it. The holder
 * callback tracks whether the surface exists, and on creation lets PreView start a camera handed
 * in earlier. bind points the camera at this holder.
 */
package com.miravio.cameraview.preview

import android.content.Context
import android.hardware.Camera
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewGroup

/** The preview on a SurfaceView. */
@Suppress("DEPRECATION")
class SurfacePreView(context: Context, parent: ViewGroup) : PreView(parent) {
    override val view = SurfaceView(context)
    override var isReady = false
        private set

    init {
        view.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                isReady = true
                onSurfaceReady()
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit

            // Cleared so that a later start waits for the next surfaceCreated instead of binding
            // to a surface that is gone.
            override fun surfaceDestroyed(holder: SurfaceHolder) {
                isReady = false
            }
        })
        parent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun bind(camera: Camera) = camera.setPreviewDisplay(view.holder)
}
