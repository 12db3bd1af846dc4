/*
 * Maps a ScannerOption onto the drawing settings the ViewfinderView asks for. The getters tied to
 * the option read it again at each access, while the rest are fixed values set here.
 */
package com.evrario.scan

import android.graphics.Color
import androidx.annotation.DrawableRes
import com.evrario.scan.util.ScanUtils

/** What the ViewfinderView draws, read from the screen's ScannerOption at each draw. */
class ScanOptions(private val option: ScannerOption) {

    sealed class ScanLineStyle {
        class SolidLine(val color: Int) : ScanLineStyle()
        class LineBitmap(@DrawableRes val resId: Int) : ScanLineStyle()
        class ScanBitmap(@DrawableRes val resId: Int) : ScanLineStyle()
    }

    /**
     * Only two styles come out of this: an image from scanImage gives ScanBitmap, and no image
     * gives a white solid line.
     */
    val scanLineStyle: ScanLineStyle
        get() = when (val image = option.scanImage) {
            is ScannerOption.ScanImage.Res -> ScanLineStyle.ScanBitmap(image.resId)
            null -> ScanLineStyle.SolidLine(Color.WHITE)
        }
    val frameLineWidth: Int? = null
    val frameDrawableRes: Int? = null
    val hintText: String get() = option.description
    val hintTextColor: Int = Color.WHITE
    /**
     * A corner width of 0 hides the corners, and the same value sets their thickness otherwise.
     */
    val hideCorners: Boolean get() = option.cornerWidth == 0
    val scanLineHeight: Int = 2
    val cornerLength: Int = 16
    val cornerThickness: Int get() = option.cornerWidth
    val cornerColor: Int get() = option.cornerColor
    val maskColor: Int = ScanUtils.Colors.defaultMaskColor
    val scanLineStep: Int = 8
}
