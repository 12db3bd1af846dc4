package com.evrario.mtms.widgets.widget

import android.graphics.Path
import android.graphics.RectF

/**
 * A part of the screen that AlphaView leaves clear of its dim layer.
 */
sealed class HighlightShape {
    abstract fun addTo(path: Path)

    class RectShape(private val rect: RectF) : HighlightShape() {
        override fun addTo(path: Path) = path.addRect(rect, Path.Direction.CW)
    }

    /**
     * [radius] in px rounds the corners; half the side or more makes a circle.
     */
    class RoundRectHighlight(private val radius: Int, private val rect: RectF) : HighlightShape() {
        override fun addTo(path: Path) = path.addRoundRect(rect, radius.toFloat(), radius.toFloat(), Path.Direction.CW)
    }
}
