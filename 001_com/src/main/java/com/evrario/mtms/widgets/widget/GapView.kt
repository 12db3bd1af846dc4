/*
 * Draws one dashed line through the middle of the view, horizontal when orientation is 0 and
 * vertical when it is 1; any other orientation draws nothing. The dash length, thickness, gap and
 * color are read from styled attributes at construction, and the dp-based setters replace them and
 * invalidate. lineItemWidth and lineItemHeight swap roles with the orientation: one is the dash
 * length, the other the stroke thickness.
 */
package com.evrario.mtms.widgets.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.evrario.mtms.StyleableAttrs
import com.evrario.mtms.util.dp2px

/**
 *
 * Desc: 空闲的间隙view
 */
class GapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /**
     * Only 0 and 1 are drawn; it starts at 0, so setOrientation(0) during init changes nothing.
     */
    private var orientation = 0

    private var gapWidth = 0

    /**
     * In pixels: dash length for horizontal lines, stroke thickness for vertical ones.
     */
    private var lineItemWidth = 0

    /**
     * In pixels: stroke thickness for horizontal lines, dash length for vertical ones.
     */
    private var lineItemHeight = 0

    private var lineColor: Int = 0

    private val mPaint = Paint()


    init {
        val rectF = RectF()
        context.obtainStyledAttributes(attrs, StyleableAttrs.GapView, defStyle, 0).apply {
            gapWidth = getDimensionPixelOffset(1, 5)
            lineItemWidth = getDimensionPixelOffset(4, 5)
            lineItemHeight = getDimensionPixelOffset(3, 4)
            // Each getter reads by index into StyleableAttrs.GapView, and the dimension defaults
            // are in pixels.
            lineColor = getColor(2, -0x1)
            setOrientation(getInt(0, 0))
        }.recycle()
        mPaint.color = lineColor
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.STROKE
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = measuredWidth
        val height = measuredHeight
        // 0: 水平方向, 1: 竖直方向
        if (orientation == 0) {
            mPaint.strokeWidth = lineItemHeight.toFloat()
            // Dash period is length plus gap. With the defaults 5 + 5 it repeats every 10px.
            // Example: height 20, thickness 4 puts y at 10.
            mPaint.pathEffect = DashPathEffect(floatArrayOf(lineItemWidth.toFloat(), gapWidth.toFloat()), 0f)
            canvas.drawLine(
                0f,
                height / 2f,
                width.toFloat(),
                height / 2f,
                mPaint
            )
        } else if (orientation == 1) {
            // Vertical case: width 8 puts the line at x = 4, with dashes lineItemHeight long and
            // lineItemWidth thick.
            mPaint.strokeWidth = lineItemWidth.toFloat()
            mPaint.pathEffect = DashPathEffect(floatArrayOf(lineItemHeight.toFloat(), gapWidth.toFloat()), 0f)
            canvas.drawLine(
                width / 2f,
                0f,
                width / 2f,
                height.toFloat(),
                mPaint
            )
        }
    }


    fun setGapWidth(gapDp: Float) {
        gapWidth = dp2px(context, gapDp)
        invalidate()
    }

    fun setLineColor(color: Int) {
        // Takes a color resource id, not a color value, and resolves it before updating the paint.
        lineColor = resources.getColor(color)
        mPaint.color = lineColor
        invalidate()
    }

    fun setLineItemHeight(heightDp: Float) {
        lineItemHeight = dp2px(context, heightDp)
        invalidate()
    }

    fun setLineItemWidth(widthDp: Float) {
        lineItemWidth = dp2px(context, widthDp)
        invalidate()
    }

    fun setOrientation(orientation: Int) {
        if (this.orientation != orientation) {
            this.orientation = orientation
            requestLayout()
        }
    }

}
