/*
 * Draws a scanner frame inset from the view edges: four L-shaped corner brackets, plus a scan-line
 * image that grows downward inside the frame and then restarts at the top. onDraw builds maskRect
 * once and draws the corners and the line. updateScanY then advances scanY and schedules the next
 * redraw 16 ms later, so each draw drives the animation for as long as the view keeps being drawn.
 */
package com.evrario.mtms.modules.myorders.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.evrario.mtms.R
import com.evrario.mtms.util.DensityUtils

class ScanMaskView : View {

    private lateinit var maskRect: Rect
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var scanLineBitmap: Bitmap? = null

    private val cornerColor = DensityUtils.getColor(R.color.color_3F51B5)

    private val scanPadding = DensityUtils.dp2px(3f)
    private var cornerThickness = DensityUtils.dp2px(3f).toFloat()
    private var cornerLength = DensityUtils.dp2px(26f).toFloat()
    /**
     * Pixels scanY moves per frame. scanY holds the lower edge of the scan line, and 0 means not
     * started.
     */
    private var scanStep = 6
    private var scanY = 0

    /**
     * Only this two-argument constructor exists, so the view must be created from XML or with an
     * explicit AttributeSet.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    /**
     * Each corner is two filled bars meeting at the corner point, one cornerThickness wide and
     * cornerLength tall and the other the reverse, for example 3dp by 26dp at the default sizes.
     */
    private fun drawCornerMarks(canvas: Canvas, rect: Rect) {
        paint.color = cornerColor
        paint.style = Paint.Style.FILL

        canvas.drawRect(
            rect.left.toFloat(),
            rect.top.toFloat(),
            rect.left + cornerThickness,
            rect.top + cornerLength,
            paint
        )
        canvas.drawRect(
            rect.left.toFloat(),
            rect.top.toFloat(),
            rect.left + cornerLength,
            rect.top + cornerThickness,
            paint
        )
        canvas.drawRect(
            rect.right - cornerThickness,
            rect.top.toFloat(),
            rect.right.toFloat(),
            rect.top + cornerLength,
            paint
        )
        canvas.drawRect(
            rect.right - cornerLength,
            rect.top.toFloat(),
            rect.right.toFloat(),
            rect.top + cornerThickness,
            paint
        )
        canvas.drawRect(
            rect.left.toFloat(),
            rect.bottom - cornerLength,
            rect.left + cornerThickness,
            rect.bottom.toFloat(),
            paint
        )
        canvas.drawRect(
            rect.left.toFloat(),
            rect.bottom - cornerThickness,
            rect.left + cornerLength,
            rect.bottom.toFloat(),
            paint
        )
        canvas.drawRect(
            rect.right - cornerThickness,
            rect.bottom - cornerLength,
            rect.right.toFloat(),
            rect.bottom.toFloat(),
            paint
        )
        canvas.drawRect(
            rect.right - cornerLength,
            rect.bottom - cornerThickness,
            rect.right.toFloat(),
            rect.bottom.toFloat(),
            paint
        )
    }

    private fun drawScanLine(canvas: Canvas, rect: Rect) {
        // Decoded on the first draw and reused by every later frame.
        if (scanLineBitmap == null) {
            scanLineBitmap = BitmapFactory.decodeResource(resources, R.drawable.img_scan_line)
        }
        //实际显示
        val scanThick = scanLineBitmap!!.height
        // The target runs from the frame top to just above scanY, inset by cornerThickness, so its
        // height grows as scanY moves down.
        val scanLineRect = RectF(
            rect.left + cornerThickness,
            rect.top + cornerThickness,
            rect.right - cornerThickness,
            scanY - cornerThickness
        )

        //重新计算截取的图片大小
        val scanBitmapRect = Rect(
            0,
            (scanThick - scanLineRect.height()).toInt(),
            scanLineBitmap!!.width,
            scanThick
        )

        if (scanBitmapRect.top < 0) {
            //扫描区域比图片高时，绘制整张图片并与底部对齐
            scanBitmapRect.top = 0
            // For a 300px target the source top would be -100. The whole 200px image is then drawn
            // over the bottom 200px of the target instead of being stretched.
            scanLineRect.top = scanLineRect.bottom - scanBitmapRect.height()
        }

        canvas.drawBitmap(scanLineBitmap!!, scanBitmapRect, scanLineRect, paint)
    }

    private fun updateScanY(rect: Rect) {
        // Because 0 doubles as the not-started marker, the first frame begins at maskRect.top.
        if (scanY == 0) {
            scanY = rect.top
        }
        scanY += scanStep

        // With top 45, bottom 645 and step 6, one pass takes 100 frames before wrapping back to
        // the top.
        if (scanY >= rect.bottom) {
            scanY = rect.top
        }
        // Only the frame area, widened by scanPadding on each side, is invalidated.
        postInvalidateDelayed(
            16,
            rect.left - scanPadding,
            rect.top - scanPadding,
            rect.right + scanPadding,
            rect.bottom + scanPadding
        )
    }


    override fun onDraw(canvas: Canvas) {
        // Built from the view's width/height at first draw and never rebuilt, so later
        // layout changes do not move it.
        if (!this::maskRect.isInitialized) {
            //四周各内缩15dp
            maskRect = Rect(
                DensityUtils.dp2px(15f),
                DensityUtils.dp2px(15f),
                width - DensityUtils.dp2px(15f),
                height - DensityUtils.dp2px(15f)
            )
        }

        drawCornerMarks(canvas, maskRect)
        drawScanLine(canvas, maskRect)
        updateScanY(maskRect)
    }
}
