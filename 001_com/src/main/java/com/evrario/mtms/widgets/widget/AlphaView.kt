/*
 * Callers pass a list of HighlightShape values to setShapes. Each draw rebuilds one path from the
 * view's bounds plus every shape and fills it once.
 */
package com.evrario.mtms.widgets.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * A dim layer over the screen with clear holes where its highlight shapes lie.
 */
class AlphaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var shapes: List<HighlightShape> = emptyList()
    private val path = Path()
    /**
     * 0x99 in the alpha byte makes the black about 60% opaque (153 of 255).
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x99000000.toInt() }

    fun setShapes(shapes: List<HighlightShape>) {
        this.shapes = shapes
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        path.reset()
        // With even-odd filling, a point inside both the outer rect and one shape is covered
        // twice, so it is left unfilled.
        path.fillType = Path.FillType.EVEN_ODD
        path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        shapes.forEach { it.addTo(path) }
        canvas.drawPath(path, paint)
    }
}
