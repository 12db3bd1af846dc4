package com.miravio.cameraview

import com.miravio.cameraview.listener.CameraError
import com.miravio.cameraview.listener.FrameListener

/**
 * The engine's way back to its view: runs [onStreamSize] once the camera's stream size is known,
 * and hands each picture and error to the [listeners].
 */
class DeferredAction(private val onStreamSize: () -> Unit) {
    val listeners = mutableListOf<FrameListener>()

    fun streamSizeChanged() = onStreamSize()

    fun dispatchPicture(pic: PictureResult) = listeners.toList().forEach { it.onPictureTaken(pic) }

    fun dispatchError(error: CameraError) = listeners.toList().forEach { it.onError(error) }

    fun clear() = listeners.clear()
}
