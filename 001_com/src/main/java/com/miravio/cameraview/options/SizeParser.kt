package com.miravio.cameraview.options

import android.content.res.TypedArray
import com.miravio.cameraview.R
import com.miravio.cameraview.size.SizeSelector

/**
 * The picture size chooser: the biggest size the camera offers, or the smallest where the
 * CameraView attribute cameraPictureSizeBiggest is false.
 */
class SizeParser(a: TypedArray) {
    var pictureSizeSelector: SizeSelector =
        if (a.getBoolean(R.styleable.CameraView_cameraPictureSizeBiggest, true)) {
            SizeSelector { sizes -> sizes.maxByOrNull { it.width() * it.height() }!! }
        } else {
            SizeSelector { sizes -> sizes.minByOrNull { it.width() * it.height() }!! }
        }
}
