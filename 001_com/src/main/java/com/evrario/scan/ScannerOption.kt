package com.evrario.scan

import android.graphics.Rect
import androidx.annotation.DrawableRes

/**
 * How a ScanFragment looks and decodes. Sizes are in dp; limitArea is in screen pixels. The scan
 * frame's size, top, image and area may be changed while the fragment shows; the next draw and
 * the next decode use them.
 */
class ScannerOption private constructor(builder: Builder) {

    /** Which decoders read the codes. */
    enum class Mode {
        /** The barcode SDK while it holds a licence, and ZXing. */
        Mix
    }

    /** The image drawn in the scan frame, revealed downward as the scan line moves. */
    sealed class ScanImage {
        class Res(@DrawableRes val resId: Int) : ScanImage()
    }

    val mode: Mode = builder.mode
    val title: String = builder.title
    val description: String = builder.description
    val titleSize: Int = builder.titleSize
    val statusBarHeight: Int = builder.statusBarHeight
    val needTouchFocus: Boolean = builder.needTouchFocus
    val cornerColor: Int = builder.cornerColor
    val cornerWidth: Int = builder.cornerWidth
    var scanWidth: Int = builder.scanWidth
    var scanHeight: Float = builder.scanHeight.toFloat()
    var scanTop: Int = builder.scanTop
    var scanImage: ScanImage? = builder.scanImage
    /** Only codes inside this part of the screen are read; null reads the whole preview. */
    var limitArea: Rect? = builder.limitArea

    class Builder {
        internal var mode = Mode.Mix
        internal var title = ""
        internal var description = ""
        internal var titleSize = 16
        internal var statusBarHeight = 0
        internal var needTouchFocus = false
        internal var cornerColor = 0
        internal var cornerWidth = 0
        internal var scanWidth = 240
        internal var scanHeight = 240
        internal var scanTop = 120
        internal var scanImage: ScanImage? = null
        internal var limitArea: Rect? = null

        fun setMode(mode: Mode) = apply { this.mode = mode }
        fun setTitle(title: String) = apply { this.title = title }
        fun setDescription(description: String) = apply { this.description = description }
        fun setTitleSize(sp: Int) = apply { titleSize = sp }
        fun setStatusBarHeight(dp: Int) = apply { statusBarHeight = dp }
        fun setNeedTouchFocus(need: Boolean) = apply { needTouchFocus = need }
        fun setCornerColor(color: Int) = apply { cornerColor = color }
        fun setCornerWidth(dp: Int) = apply { cornerWidth = dp }
        fun setScanSize(width: Int, height: Int) = apply { scanWidth = width; scanHeight = height }
        fun setScanTop(dp: Int) = apply { scanTop = dp }
        fun setScanImage(image: ScanImage) = apply { scanImage = image }
        fun setLimitArea(area: Rect) = apply { limitArea = area }
        fun build() = ScannerOption(this)
    }
}
