/*
 * Draws a vertical strip of index strings, stacked and centred as one block, and turns touches on
 * it into an index selection. `setIndexItems` and the `itemHeight` setter keep `totalHeight` in
 * step with the item count. Both `onDraw` and `onTouchEvent` use `(viewHeight - totalHeight) / 2`
 * as the block's top offset. A down or move touch picks the item under the finger, stores it in
 * `touchedIndex`, calls `indexChangedCallBack` and redraws, while `setTouchedIndex` sets the same
 * state without calling back.
 */
package com.evrario.mtms.modules.selfrouteplan.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.utils.getColor

class SideIndexBar @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attributeSet, defStyle) {

    var indexChangedCallBack: ((str: String, index: Int) -> Unit)? = null

    private var indexItems: ArrayList<String> = arrayListOf()

    var itemHeight: Int = DensityUtils.dp2px(12f)
        set(value) {
            field = value
            // Recomputed here because drawing and hit-testing both centre on `totalHeight`, e.g.
            // 36 px items with 6 px spacing and 10 items give 420.
            totalHeight = (value + itemSpacing) * indexItems.size
            invalidate()
        }
    private var itemSpacing: Int = DensityUtils.dp2px(2f)
    var textSize: Int = DensityUtils.dp2px(12f)
        set(value) {
            field = value
            updatePaints()
            invalidate()
        }
    private var normalColor: Int = Color.parseColor("#666666")
    private var selectedColor: Int = Color.parseColor("#2E94EE")
    /**
     * Stays null until `setColors` runs, and the circle behind the touched item is drawn only once
     * it is set.
     */
    private var highlightColor: Int? = null

    private var viewWidth = 0
    private var viewHeight = 0
    private var touchedIndex = -1
    private var totalHeight = 0

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        updatePaints()
    }

    private fun updatePaints() {
        textPaint.textSize = textSize.toFloat()
        textPaint.color = normalColor
        selectedPaint.textSize = textSize.toFloat()
        selectedPaint.color = selectedColor
        circlePaint.color = highlightColor ?: 0
    }

    fun setTouchedIndex(index: Int) {
        touchedIndex = index
        invalidate()
    }

    fun setIndexItems(indexItem: ArrayList<String>) {
        indexItems = indexItem
        totalHeight = (itemHeight + itemSpacing) * indexItems.size
        invalidate()
    }

    fun setColors(normal: Int, selected: Int, highlight: Int) {
        normalColor = getColor(normal)
        selectedColor = getColor(selected)
        highlightColor = getColor(highlight)
        updatePaints()
        invalidate()
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        val fontMetrics = textPaint.fontMetrics

        // Items are stacked vertically and centred as a block within the view.
        indexItems.forEachIndexed { index, s ->
            if (index == touchedIndex && highlightColor != null && canvas != null) {
                canvas.drawCircle(
                    viewWidth / 2f,
                    (viewHeight - totalHeight) / 2f + itemHeight / 2f + itemHeight * index + itemSpacing,
                    (itemHeight / 2f),
                    circlePaint
                )
            }

            // The baseline is the item centre plus half the font height minus the bottom metric,
            // which centres the glyphs vertically, and x centres the measured text width.
            canvas?.drawText(
                s,
                (viewWidth - textPaint.measureText(s)) / 2f,
                (viewHeight - totalHeight) / 2 + itemHeight / 2 + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom + itemHeight * index + itemSpacing,
                if (index == touchedIndex) {
                    selectedPaint
                } else {
                    textPaint
                }
            )
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = width
        // A smaller new height never lowers `viewHeight` below the previous one, so the block
        // offset uses the larger value.
        viewHeight = kotlin.math.max(height, oldh)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        performClick()
        when (event?.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Touch y is taken relative to the block top and divided by `itemHeight` alone,
                // e.g. viewHeight 600, totalHeight 420 and y 200 give 110 / 36, which is index 3.
                val y = event.y - (viewHeight - totalHeight) / 2
                val size = indexItems.size
                var index = (y / itemHeight).toInt()
                // A drag above or below the block stays on the first or last item; with no items,
                // size - 1 is -1 and the range check below skips the update.
                if (index < 0) {
                    index = 0
                } else if (index >= size) {
                    index = size - 1
                }

                if (index != touchedIndex && index in 0 until size) {
                    touchedIndex = index
                    indexChangedCallBack?.invoke(indexItems[index], index)
                    invalidate()
                }
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // `touchedIndex` is kept after release, so the last item stays drawn in the
                // selected paint.
                invalidate()
            }
        }
        return true
    }
}
