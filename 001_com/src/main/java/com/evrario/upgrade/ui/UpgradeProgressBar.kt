/*
 * A rounded horizontal bar that fills a track in proportion to a progress value from 0 to 100. The
 * colour resources, corner radius and starting progress come from XML attributes, and each setter
 * calls invalidate so onDraw repaints. onDraw clips the canvas to the view's rounded outline,
 * fills the whole area with the background colour, then draws a rounded fill from the left edge.
 * The fill is width * progress / 100 wide, but never narrower than twice the radius.
 */
package com.evrario.upgrade.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.evrario.upgrade.R

class UpgradeProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        /**
         * getDimension returns this default as it is, so without the attribute the radius is 5 raw
         * pixels.
         */
        private const val DEFAULT_RADIUS: Float = 5F
        private const val DEFAULT_PROGRESS: Int = 0
        private const val MAX_PROGRESS: Int = 100
        /**
         * These hold colour resource IDs, not colour values. onDraw resolves them through
         * resources.getColor.
         */
        @SuppressLint("ResourceType")
        private val DEFAULT_PROGRESS_COLOR = R.color.lib_upgrade_color_theme
        @SuppressLint("ResourceType")
        private val DEFAULT_BACKGROUND_COLOR = R.color.lib_upgrade_color_progress_background
    }

    @SuppressLint("ResourceType")
    private var progressColorRes = DEFAULT_PROGRESS_COLOR

    @SuppressLint("ResourceType")
    private var progressBackgroundColorRes = DEFAULT_BACKGROUND_COLOR

    private var radius = DEFAULT_RADIUS
    private var progress = DEFAULT_PROGRESS

    init {

        attrs?.let {
            val array = context.obtainStyledAttributes(
                it, R.styleable.UpgradeProgressBar,
                defStyleAttr, defStyleAttr
            )
            progressColorRes = array.getResourceId(
                R.styleable.UpgradeProgressBar_lib_upgrade_progress_color,
                DEFAULT_PROGRESS_COLOR
            )
            progressBackgroundColorRes = array.getResourceId(
                R.styleable.UpgradeProgressBar_lib_upgrade_progress_background_color,
                DEFAULT_BACKGROUND_COLOR
            )
            radius = array.getDimension(
                R.styleable.UpgradeProgressBar_lib_upgrade_progress_radius,
                DEFAULT_RADIUS
            )
            progress = array.getInt(
                R.styleable.UpgradeProgressBar_lib_upgrade_progress,
                DEFAULT_PROGRESS
            )

            array.recycle()
        }
    }

    /**
     * Setting the value already held returns without a redraw. Values above 100 are stored as 100,
     * so setProgress(150) draws a full bar.
     */
    fun setProgress(progress: Int) {
        if (this.progress == progress) return
        this.progress = if (progress < MAX_PROGRESS) progress else MAX_PROGRESS
        invalidate()
    }

    /**
     * Only the resource ID is stored here, and it is resolved on the next draw.
     */
    internal fun setProgressBackgroundColorRes(colorRes: Int) {
        progressBackgroundColorRes = colorRes
        invalidate()
    }

    internal fun setProgressColorRes(colorRes: Int) {
        progressColorRes = colorRes
        invalidate()
    }

    @SuppressLint("DrawAllocation", "ResourceType")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val displayWidth = width
        val displayHeight = height
        // Integer arithmetic, with the multiply done before the divide: width 300 and progress 33
        // give 9900 / 100 = 99. With radius 5 and progress 2, the result is 6, which is below 10,
        // so the fill is drawn 10 wide.
        val progressWidth = displayWidth * progress / MAX_PROGRESS

        // 进度过短的时候为了让两端圆角看得更完整
        val currentProgress = if (progressWidth < radius * 2) {
            (radius * 2).toInt()
        } else {
            displayWidth * progress / MAX_PROGRESS
        }

        val rect = RectF(0F, 0F, displayWidth.toFloat(), displayHeight.toFloat())
        val path = Path()
        // The outline covers the whole view, so the clip below rounds both the track and the fill.
        path.addRoundRect(rect, radius, radius, Path.Direction.CCW)

	    // Clipping lets the background be drawn as a plain rectangle while its corners still
	    // follow the rounded outline.
	    canvas?.clipPath(path)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
	    // A single anti-aliased paint is reused for both layers. Only its colour changes between
	    // the two draws.
	    paint.color = resources.getColor(progressBackgroundColorRes)

	    val bounds = Rect(0, 0, displayWidth, displayHeight)
	    canvas?.drawRect(bounds,paint)

        paint.color = resources.getColor(progressColorRes)
        val path2 = Path()
        // The fill always starts at x = 0 and uses the same corner radius as the track.
        path2.addRoundRect(
            RectF(0F, 0F, currentProgress.toFloat(), displayHeight.toFloat()),
            radius,
            radius,
            Path.Direction.CCW
        )
	    canvas?.drawPath(path2, paint)
    }
}
