package com.miravio.cameraview.listener

import com.miravio.cameraview.PictureResult

/** Told, on the main thread, of each picture the camera takes and of its errors. */
interface FrameListener {
    fun onPictureTaken(pic: PictureResult)

    fun onError(error: CameraError)
}
