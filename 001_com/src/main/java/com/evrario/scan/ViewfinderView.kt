/*
 * Draws the overlay above a camera preview. It draws a mask, or a scaled frame drawable, around
 * the framing rectangle, a hint above the frame, corner brackets, and a scan line that moves and
 * is styled by the engine options. Once a barcode bitmap is set, it draws the mask plus that
 * bitmap, semi-transparent, inside the frame. setScannerOptions must run first: onDraw and every
 * helper return early while scanEngine is null. Each onDraw ends in animateScanLine, which moves
 * scanLineY and posts a delayed invalidate of the frame area, so the view keeps redrawing itself
 * while started is true and no barcode is shown.
 */
package com.evrario.scan

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.NinePatchDrawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View

import com.evrario.scan.util.ScanUtils

class ViewfinderView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    // count delay before redraw
    private var refreshDelay: Int = 0

    /**
     * Scaled scan-line bitmap shared by drawScanBitmap and drawLineBitmap. It is rebuilt whenever
     * it is null or the style's resId differs from cachedResId.
     */
    private var frameBitmap: Bitmap? = null
    private var cachedResId: Int? = null

    /**
     * Y position of the scan line in view pixels. Zero means uninitialised, and animateScanLine
     * then sets it to the frame top plus the line thickness.
     */
    private var scanLineY = 0

    /**
     * Pixel height of the solid or bitmap scan line. drawLineBitmap may replace it with half the
     * bitmap height.
     */
    private var scanLineHeight: Int = 0
    private var cornerLength: Int = 0
    private var cornerThickness: Int = 0
    private var textSize: Int = 0
    private var textMargin: Int = 0

    /**
     * Decoded frame drawable, reused while its width equals the frame width.
     */
    private var cachedFrameBitmap: Bitmap? = null
    private var scanEngine: ScanEngine? = null

    // Paint objects
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Set from the options in setScannerOptions. maskColorAlt replaces it in the default mask
     * while a barcode is shown.
     */
    private var maskColor = ScanUtils.Colors.defaultMaskColor
    private val maskColorAlt = ScanUtils.Colors.resultMaskColor
    private val bitmapMatrix: Matrix by lazy { Matrix() }
    /**
     * While this is non-null, onDraw shows it inside the frame instead of the hint, corners and
     * scan line, and the animation loop stops.
     */
    private var barcodeBitmap:Bitmap? = null
    /**
     * Cleared through setStart(false). onDraw then draws nothing and posts no further redraw.
     */
    private var started: Boolean = true

    private fun dpToPx(dp: Float): Int = ScanUtils.dp2px(context, dp)

    /**
     * Each corner is an L made of two rectangles inside the frame: a cornerLength by
     * cornerThickness bar along the horizontal edge and a cornerThickness by cornerLength bar
     * along the vertical edge. For example, left 100, length 40 and thickness 8 give a top-left
     * bar from x 100 to 140 and from top to top+8.
     */
    private fun drawCorners(canvas: Canvas, rect: Rect) {
        val engine = scanEngine ?: return

        paint.let {
            it.color = engine.options.cornerColor
            it.style = Paint.Style.FILL
        }

        val left = rect.left.toFloat()
        val top = rect.top.toFloat()
        val right = rect.right.toFloat()
        val bottom = rect.bottom.toFloat()

        canvas.let {
            // Top-left corner
            it.drawRect(left, top, left + cornerLength, top + cornerThickness, paint)
            it.drawRect(left, top, left + cornerThickness, top + cornerLength, paint)
            // Top-right corner
            it.drawRect(right - cornerLength, top, right, top + cornerThickness, paint)
            it.drawRect(right - cornerThickness, top, right, top + cornerLength, paint)
            // Bottom-left corner
            it.drawRect(left, bottom - cornerThickness, left + cornerLength, bottom, paint)
            it.drawRect(left, bottom - cornerLength, left + cornerThickness, bottom, paint)
            // Bottom-right corner
            it.drawRect(right - cornerLength, bottom - cornerThickness, right, bottom, paint)
            it.drawRect(right - cornerThickness, bottom - cornerLength, right, bottom, paint)
        }
    }

    /**
     * Draws only the scan line, in one of three styles. The thickness is frameLineWidth converted
     * to pixels, or 1dp when frameLineWidth is null. It insets the line so the line stays off the
     * frame edge.
     */
    private fun drawFrame(canvas: Canvas, rect: Rect) {
        // Retrieve scan engine or return if it is null
        val engine = scanEngine ?: return
        // Retrieve scan line style used in this scanner
        val style = engine.options.scanLineStyle
        // Set paint color to white
        paint.color = Color.WHITE

        val thickness = dpToPx(engine.options.frameLineWidth?.toFloat()?:1.0f)

        // The solid line spans the frame width minus thickness on both sides. It runs from
        // scanLineY+thickness down to scanLineY+scanLineHeight.
        if (style is ScanOptions.ScanLineStyle.SolidLine) {
            paint.style = Paint.Style.FILL
            paint.color = style.color

            canvas.drawRect(
                rect.left.toFloat() + thickness,
                scanLineY + thickness.toFloat(),
                rect.right.toFloat() - thickness,
                scanLineY + scanLineHeight.toFloat(),
                paint
            )
        }
        // If style is a line bitmap
        else if (style is ScanOptions.ScanLineStyle.LineBitmap) {
            // Display line bitmap
            drawLineBitmap(style, rect, thickness, canvas)
        }
        // If style is a scan bitmap
        else if (style is ScanOptions.ScanLineStyle.ScanBitmap) {
            // Display scan bitmap down to the scan line
            drawScanBitmap(style, rect, thickness, canvas)
        }
    }

    /**
     * Draws one of two masks. A configured frame drawable is drawn over the frame rectangle
     * itself. Without one, four bands cover the rest of the canvas and leave the frame clear.
     */
    private fun drawMask(canvas: Canvas, rect: Rect) {
        val engine = scanEngine ?: return

        val width = canvas.width
        val height = canvas.height
        val mask = engine.options.frameDrawableRes

        // If mask exists, draw it
        if (mask != null) {
            paint.color = Color.WHITE
            // The cache is rebuilt when it is missing or when the frame width changed, for example
            // after a layout change.
            if (cachedFrameBitmap == null || rect.width() != cachedFrameBitmap!!.width) {
                var bitmap = BitmapFactory.decodeResource(resources, mask)

                // A nine-patch is rendered once into a bitmap of the frame size, so only its
                // stretchable areas grow. A plain bitmap is kept as it is and scaled by
                // drawBitmap.
                if(bitmap.ninePatchChunk != null) {
                    val drawable = NinePatchDrawable(
                        resources,
                        bitmap,
                        bitmap.ninePatchChunk,
                        rect,
                        null
                    )
                    bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888)

                    val canvasScale = Canvas(bitmap)
                    drawable.setBounds(0, 0, rect.width(), rect.height())
                    drawable.draw(canvasScale)
                }

                cachedFrameBitmap = bitmap
            }
            cachedFrameBitmap?.let {
                canvas.drawBitmap(it, null, RectF(rect), paint)
            }
        }
        // If mask is not specified, draw default one
        else {
            paint.color = if (barcodeBitmap != null) maskColorAlt else maskColor

            // Draw the mask area around the frame.
            canvas.let {
                // The bands are, in order: top band at full width, left strip and right strip at
                // frame height, and bottom band at full width. Together they cover everything
                // except the frame.
                it.drawRect(0f, 0f, width.toFloat(), rect.top.toFloat(), paint)
                it.drawRect(0f, rect.top.toFloat(), rect.left.toFloat(), rect.bottom.toFloat(), paint)
                it.drawRect(rect.right.toFloat(), rect.top.toFloat(), width.toFloat(), rect.bottom.toFloat(), paint)
                it.drawRect(0f, rect.bottom.toFloat(), width.toFloat(), height.toFloat(), paint)
            }
        }
    }

    /**
     * Draws a translucent rounded strip 32dp high that ends textMargin above the frame and matches
     * the frame width, then the hint centred over it. With density 2 and frame top 500, textMargin
     * is 30, the 10dp gap is 20 and textSize is 28. The text then starts at y 422, inside a strip
     * from 406 to 470.
     */
    private fun drawHint(canvas: Canvas, rect: Rect) {
        val engine = scanEngine ?: return
        val paint = TextPaint()
        paint.isAntiAlias = true
        paint.flags = Paint.ANTI_ALIAS_FLAG
        paint.style = Paint.Style.FILL
        paint.color = engine.options.hintTextColor
        paint.textSize = textSize.toFloat()

        val textLeft = rect.left.toFloat()
        val textTop = rect.top - textMargin - dpToPx(10f) - textSize.toFloat()

        val backPaint = Paint()
        backPaint.isAntiAlias = true
        backPaint.color = Color.parseColor("#66000000")

        val bgRect = RectF()
        bgRect.bottom = (rect.top - textMargin).toFloat()
        bgRect.top = bgRect.bottom - dpToPx(32f)
        bgRect.left = textLeft
        bgRect.right = textLeft + rect.width()
        canvas.drawRoundRect(bgRect, dpToPx(16f).toFloat(), dpToPx(16f).toFloat(), backPaint)

        // StaticLayout wraps the hint at the frame width and centres each line.
        val layout = StaticLayout(engine.options.hintText, paint,
                rect.width(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false)
        // Saving and restoring the canvas keeps the translate from shifting anything drawn after
        // the hint.
        canvas.save()

        canvas.translate(textLeft, textTop)
        layout.draw(canvas)
        canvas.restore()
    }

    /**
     * Scales the bitmap uniformly so its width equals the frame width minus inset on each side.
     * For example, a frame width of 600, an inset of 2 and a source width of 298 give a scale of
     * 2.0.
     */
    private fun drawScanBitmap(bitmapStyle : ScanOptions.ScanLineStyle.ScanBitmap, rect: Rect, inset: Int, canvas: Canvas) {
        val resId = bitmapStyle.resId

        // Check if need and can rescale bitmap
        if (frameBitmap == null || cachedResId == null || resId != cachedResId) {
            cachedResId = resId
            // Decode and resize bitmap
            val sourceBitmap = BitmapFactory.decodeResource(resources, resId)
            val scale = (rect.width() - inset * 2F) / sourceBitmap.width
            bitmapMatrix.setScale(scale, scale)
            if (sourceBitmap.width > 0 && sourceBitmap.height > 0) {
                frameBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,
                        sourceBitmap.width, sourceBitmap.height, bitmapMatrix, true)
            }
        }
        frameBitmap?.let { bitmap ->
            val height = bitmap.height
            val width = bitmap.width

            val dst = RectF(
                    rect.left + inset.toFloat(),
                    rect.top + inset.toFloat(),
                    rect.right - inset.toFloat(),
                    scanLineY.toFloat())
            // Takes the bottom rows of the bitmap that fit between the inset frame top and
            // scanLineY, so the bitmap's lower edge follows the line like a sweep.
            val src = Rect(0, (height - dst.height()).toInt(), width, height)
            // When the bitmap is shorter than that area, the source starts at row 0 and the
            // destination shrinks to end at scanLineY. For example, a bitmap height of 200 and an
            // area height of 350 give dst.top = scanLineY - 200.
            if (src.top < 0) {
                src.top = 0
                dst.top = dst.bottom - src.height()
            }

            canvas.drawBitmap(bitmap, src, dst, paint)
        }
    }


    /**
     * Uses the same scaling and cache as drawScanBitmap, through frameBitmap and cachedResId, so
     * switching styles with a different resId rebuilds the bitmap.
     */
    private fun drawLineBitmap(lineStyle: ScanOptions.ScanLineStyle.LineBitmap, rect: Rect, inset: Int, canvas: Canvas) {
        val resId = lineStyle.resId
        if (frameBitmap == null || cachedResId == null || resId != cachedResId) {
            cachedResId = resId
            val sourceBitmap = BitmapFactory.decodeResource(resources, resId)
            val scale = (rect.width() - inset * 2F) / sourceBitmap.width
            bitmapMatrix.setScale(scale, scale)
            if (sourceBitmap.width > 0 && sourceBitmap.height > 0) {
                frameBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,
                        sourceBitmap.width, sourceBitmap.height, bitmapMatrix, true)
            }
        }
        frameBitmap?.let { bitmap ->
            if (scanLineHeight == dpToPx(1f)) {
                scanLineHeight = bitmap.height / 2
            }

            // The whole bitmap is stretched across the full frame width, without the inset, and
            // scanLineHeight tall, starting at scanLineY.
            val destRect = Rect(rect.left, scanLineY, rect.right, scanLineY + scanLineHeight)
            canvas.drawBitmap(bitmap, null, destRect, paint)
        }
    }


    /**
     * Moves the line down by scanLineStep on each frame. Once the line reaches the frame bottom
     * minus the thickness, it wraps back to the frame top.
     */
    private fun animateScanLine(rect: Rect) {
        val engine = scanEngine ?: return

        // Set line animation step
        val thickness = dpToPx(engine.options.frameLineWidth?.toFloat()?:1.0f)
        if (scanLineY == 0) {
            scanLineY = rect.top + thickness
        }

        val step = engine.options.scanLineStep

        scanLineY += step

        if (scanLineY >= rect.bottom - thickness) {
            scanLineY = rect.top
        }

        // Redraw rect, that contains scan anim
        if (refreshDelay == 0) {
            val height = rect.height()
            // Milliseconds per step, so that one sweep takes about a second. For example, step 6
            // and height 600 give 10 ms over 100 steps. With step 1 and height 1200 the result
            // truncates to 0, so the value is recomputed on every call and redraws are posted with
            // no delay.
            refreshDelay = (1000F * step / height).toInt()
        }
        // Only the frame area, padded by 6 px on each side, is invalidated. The resulting onDraw
        // calls this method again, which keeps the loop running.
        postInvalidateDelayed(refreshDelay.toLong(),
                rect.left - BOUNDS_PADDING,
                rect.top - BOUNDS_PADDING,
                rect.right + BOUNDS_PADDING,
                rect.bottom + BOUNDS_PADDING)
    }

    /**
     * The invalidate triggers an onDraw that shows the barcode and skips animateScanLine, so the
     * scan animation stops.
     */
    fun setBarcodeBitmap(barcode:Bitmap){
        barcodeBitmap = barcode
        invalidate()
    }

    /**
     * Recycles the bitmap passed to setBarcodeBitmap, so callers must not use it afterwards. The
     * invalidate restarts the animation loop.
     */
    fun clearBarcode(){
        barcodeBitmap?.recycle()
        barcodeBitmap = null
        invalidate()
    }

    /**
     * cachedResId is left as it is. The null frameBitmap is enough to make the next scan-line draw
     * decode the bitmap again.
     */
    fun releaseFrameBitmap(){
        if(frameBitmap!=null){
            frameBitmap?.recycle()
            frameBitmap = null
        }
    }

    /**
     * Does nothing until an engine is set, both of its rects exist and started is true.
     * previewRect is only checked, never used. The mask is drawn first so every other element sits
     * on top of it.
     */
    public override fun onDraw(canvas: Canvas) {
        val engine = scanEngine ?: return
        val frame = engine.framingRect
        val preview = engine.previewRect

        if (frame == null || preview == null || !started) {
            return
        }
        // Draw mask around scan area
        drawMask(canvas, frame)
        if(barcodeBitmap != null){
            // 160 of 255 gives the barcode about 63 percent opacity over the frame.
            paint.alpha = BITMAP_ALPHA
            canvas.drawBitmap(barcodeBitmap!!, null, frame, paint)
        }else {

            // Draw the hint text if it exists
            if (engine.options.hintText.isNotEmpty()) {
                drawHint(canvas, frame)
            }

            // Draw corners of framing rectangle
            if (!engine.options.hideCorners) {
                drawCorners(canvas, frame)
            }

            // Draw the scan line inside the framing rectangle
            drawFrame(canvas, frame)

            // Do line animation
            animateScanLine(frame)
        }
    }

    /**
     * Stores the engine and converts the option sizes from dp to pixels. The text size is fixed at
     * 14sp and the margin at 15dp whatever the options say. No redraw is requested here.
     */
    fun setScannerOptions(engine : ScanEngine){
        scanEngine = engine
        scanLineHeight = dpToPx(engine.options.scanLineHeight.toFloat())
        cornerLength = dpToPx(engine.options.cornerLength.toFloat())
        cornerThickness = dpToPx(engine.options.cornerThickness.toFloat())
        maskColor = engine.options.maskColor
        textSize = ScanUtils.sp2px(context, 14f)
        textMargin = dpToPx(15f)
    }

    /**
     * Only true invalidates. False takes effect at the next onDraw, which then draws nothing and
     * stops the animation loop.
     */
    fun setStart(start: Boolean){
        this.started = start
        if(start){
            invalidate()
        }
    }


    companion object {
        /**
         * Padding is in pixels. Alpha uses the 0 to 255 scale of Paint.
         */
        private const val BOUNDS_PADDING = 6
        private const val BITMAP_ALPHA = 160
    }

}
