/*
 * Shows a camera's preview on a TextureView that it adds to the parent, filling it. Readiness
 * comes straight from the view's isAvailable rather than a kept flag, and once the texture appears
 * PreView starts any camera already handed in. bind gives the camera the view's SurfaceTexture.
 */
package com.miravio.cameraview.preview

import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.view.TextureView
import android.view.ViewGroup

/** The preview on a TextureView. */
@Suppress("DEPRECATION")
class TexturePreView(context: Context, parent: ViewGroup) : PreView(parent) {
    override val view = TextureView(context)
    override val isReady get() = view.isAvailable

    init {
        view.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            // Starts the preview here only if start has already handed in a camera.
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) = onSurfaceReady()

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) = Unit

            // Returning true lets the TextureView release the SurfaceTexture itself once it is
            // destroyed.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture) = true

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit
        }
        parent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun bind(camera: Camera) = camera.setPreviewTexture(view.surfaceTexture)
}
