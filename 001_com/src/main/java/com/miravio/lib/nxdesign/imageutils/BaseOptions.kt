/*
 * Holds shared settings for image picking and compression: result callbacks, count limits, theme
 * color, status bar padding, host container, and output size, quality and format. Subclasses can
 * call initBaseOptions to take over another instance's settings.
 */
package com.miravio.lib.nxdesign.imageutils

import android.graphics.Bitmap
import androidx.annotation.Keep
import java.io.Serializable

/**
 * 功能description：配置对象父类
 */
@Keep
open class BaseOptions : Serializable {

    var delegateRst: Function1<List<String>, Unit>? = null
    var additionalDelegate: Function0<Unit>? = null

    var addToBackStack = true
    var max: Int = 5// 最大数量
    var min: Int = 1//最小数量，默认1张
    /**
     * The literal exceeds Int range, so Kotlin types it as Long; toInt keeps the ARGB bits as a
     * negative Int.
     */
    var themeColor = 0xFF00FF00.toInt()//主题色，默认绿色
    var statusBarHeightPx = 15//状态栏高度，默认15px
    var containerId = android.R.id.content
    var needCompress = true
    var imageWidth = 900
    var imageHeight = 1200
    var imageQuality = 100
    var imageFormat = Bitmap.CompressFormat.JPEG

    // addToBackStack is not copied
    open fun initBaseOptions(other: BaseOptions) {
        this.additionalDelegate = other.additionalDelegate
        this.containerId = other.containerId
        // Callbacks are copied by reference, so both option objects invoke the same functions.
        this.delegateRst = other.delegateRst
        this.imageFormat = other.imageFormat
        this.imageHeight = other.imageHeight
        this.imageQuality = other.imageQuality
        this.imageWidth = other.imageWidth
        this.max = other.max
        this.min = other.min
        this.needCompress = other.needCompress
        this.statusBarHeightPx = other.statusBarHeightPx
        this.themeColor = other.themeColor
    }
}
