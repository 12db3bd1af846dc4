package com.miravio.cameraview.engine

import com.miravio.cameraview.controls.BackFacingControl
import com.miravio.cameraview.controls.FrontFacingControl
import com.miravio.cameraview.size.Size

/** Opens a camera, shows its preview and takes pictures for a CameraView. */
interface CameraEngine {
    /** The preview's size in [type]'s frame; null until a camera is open. */
    fun previewSize(type: StreamType): Size?

    /** The picture's size in [type]'s frame (0 x 0 until a camera is open). */
    fun pictureSize(type: StreamType): Size

    fun open()

    fun close()

    /** Closes the camera for good; no callback follows. */
    fun destroy()

    fun takePicture()

    fun set(facing: BackFacingControl)

    fun set(frontFacing: FrontFacingControl)

    /** The view's size over the preview's, across and down. */
    fun previewScale(): FloatArray

    /** How many preview frames the owner wants kept; the engine hands out none itself. */
    var framePoolSize: Int
}
