package com.miravio.cameraview

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix

/** A picture as the camera took it: its JPEG [data] and the [rotation] that turns it upright. */
class PictureResult(val data: ByteArray, val rotation: Int) {

    /** The picture upright, turned left-right when [mirror]; null when the data is no image. */
    fun toBitmap(mirror: Boolean): Bitmap? {
        val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size) ?: return null
        if (rotation == 0 && !mirror) return bitmap
        val matrix = Matrix().apply {
            postRotate(rotation.toFloat())
            if (mirror) postScale(-1f, 1f)
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
