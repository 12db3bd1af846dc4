/*
 * An ImageView that clips its drawing to a rounded rectangle whose corner radius is given in dp.
 * onLayout caches the measured size. Each onDraw converts the radius to pixels, rebuilds the clip
 * path from that cached size and draws the image inside it.
 */
package com.evrario.mtms.widgets.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.evrario.mtms.StyleableAttrs
import com.evrario.mtms.util.DensityUtils

/**
 *
 * Desc: 加载圆角矩形的ImageView
 */
class RoundImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {
    private var viewWidth = 0F
    private var viewHeight = 0F
    private var cornerRadius = 3F
    private val clipPath = Path()

    init {
        context.obtainStyledAttributes(attrs, StyleableAttrs.RoundImageView).apply {
            // Attribute index 0 is read as a plain float in dp, defaulting to 3.
            cornerRadius = getFloat(0, cornerRadius)
        }.recycle()
    }

    override fun onDraw(canvas: Canvas?) {
        val cornerPixels = DensityUtils.dpToPx(cornerRadius)
        // When either side is not larger than the corner radius, nothing is drawn, including the
        // image. Before the first layout both sizes are 0, so this also covers that case.
        if (viewWidth <= cornerPixels || viewHeight <= cornerPixels) return
        clipPath.reset()
        clipPath.rMoveTo(cornerPixels, 0f)
        clipPath.lineTo(viewWidth - cornerPixels, 0f)
        //右上角圆角
        clipPath.quadTo(viewWidth, 0F, viewWidth, cornerPixels)
        clipPath.lineTo(viewWidth, viewHeight - cornerPixels)
        //右下角圆角
        clipPath.quadTo(viewWidth, viewHeight, viewWidth - cornerPixels, viewHeight)
        clipPath.lineTo(cornerPixels, viewHeight)
        //左下角圆角
        clipPath.quadTo(0f, viewHeight, 0f, viewHeight - cornerPixels)
        clipPath.lineTo(0f, cornerPixels)
        //左上角圆角
        clipPath.quadTo(0f, 0f, cornerPixels, 0f)
        canvas?.clipPath(clipPath)
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        viewWidth = measuredWidth.toFloat()
        viewHeight = measuredHeight.toFloat()
    }
}
