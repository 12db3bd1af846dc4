/*
 * Displays a full-width, 60 dp delete bar that slides up into view and back out through
 * translationY animations, and switches between a closed and an open look as a dragged point
 * crosses it. show and hide each cancel any running animation and start their own. Each runs its
 * completion callback only if that animation was not cancelled, and both reset the bar to
 * MODE_CLOSE. updateModeOnDrag compares a y coordinate with the bar's translationY and reports
 * only the transitions between the two modes.
 */
package com.miravio.lib.nxdesign.camera.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrario.mtms.util.DensityUtils
import com.miravio.lib.nxdesign.camera.R

class GarbageCollectionView @kotlin.jvm.JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    enum class GarbageMode {
        MODE_OPEN, MODE_CLOSE
    }

    var mode = GarbageMode.MODE_CLOSE

    init {
        inflate(context, R.layout.lib_view_garbagecollection, this)
        // The layout params assume a ConstraintLayout parent; the 60 dp height equals the distance
        // show slides the bar.
        layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(60F))

        setBackgroundColor(Color.parseColor("#f51616"))
    }

    var aftershowfunc: ((GarbageCollectionView) -> Unit)?=null
    var afterdismissfunc: ((GarbageCollectionView) -> Unit)?=null

    /**
     * Held so the next show or hide can cancel an animation still in progress.
     */
    private var runningAnimator: Animator? = null

    private fun applyMode(newMode: GarbageMode) {
        if (newMode == GarbageMode.MODE_CLOSE) {
            setBackgroundColor(Color.parseColor("#bff51616"))
            val drawable = context.resources.getDrawable(R.drawable.icon_camera_delete)
            // setCompoundDrawables draws with the drawable's own bounds, so they must be set or
            // the icon has no size.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            findViewById<TextView>(R.id.tvGarbageCollection).setCompoundDrawables(drawable, null, null, null)
            findViewById<TextView>(R.id.tvGarbageCollection).text = context.getString(R.string.drag_to_delete)
        } else {
            setBackgroundColor(Color.parseColor("#fff51616"))
            val drawable = context.resources.getDrawable(R.drawable.icon_camera_delete_open)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            findViewById<TextView>(R.id.tvGarbageCollection).setCompoundDrawables(drawable, null, null, null)
            findViewById<TextView>(R.id.tvGarbageCollection).text = context.getString(R.string.release_to_delete)
        }
        this.mode = newMode
    }

    fun show(translationY: Int, func: (GarbageCollectionView) -> Unit){
        clearAnimation()
        runningAnimator?.cancel()
        // Slides from the given offset up by the bar's 60 dp height.
        val animator = ObjectAnimator.ofFloat(this,"translationY",
                translationY.toFloat(),
                translationY.toFloat() - DensityUtils.dp2px(60F))
        animator.duration = 200L
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            // Animator.cancel also calls onAnimationEnd, so this flag stops a superseded animation
            // from running its completion callback.
            private var cancelled = false

            override fun onAnimationEnd(animation: Animator?) {
                if (!cancelled) {
                    aftershowfunc?.invoke(this@GarbageCollectionView)
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
                cancelled = true
            }

            override fun onAnimationStart(animation: Animator?) {
                visibility = View.VISIBLE
            }

        })
        animator.start()
        runningAnimator = animator
        aftershowfunc = func
        applyMode(GarbageMode.MODE_CLOSE)
    }

    fun hide(translationY: Int, func: (GarbageCollectionView) -> Unit) {
        afterdismissfunc = func
        clearAnimation()
        runningAnimator?.cancel()
        // Only an end value is given, so the bar animates from its current translationY, even
        // mid-show, back to the given offset.
        val animator = ObjectAnimator.ofFloat(this,"translationY",translationY.toFloat())
        animator.duration = 200L
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            private var cancelled = false

            override fun onAnimationEnd(animation: Animator?) {
                if (!cancelled) {
                    // The bar goes GONE only after a completed hide, so a show started in the
                    // meantime keeps it visible.
                    visibility = View.GONE
                    afterdismissfunc?.invoke(this@GarbageCollectionView)
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
                cancelled = true
            }

            override fun onAnimationStart(animation: Animator?) {

            }

        })
        animator.start()
        runningAnimator = animator
        applyMode(GarbageMode.MODE_CLOSE)
    }

    fun updateModeOnDrag(x: Int, y: Int, func: ((GarbageMode)->Unit)?) {
        // Example: with translationY 1500, y 1520 switches to open and reports MODE_OPEN once.
        // Further y values over 1500 change nothing, and y 1500 or less switches back and reports
        // MODE_CLOSE.
        if (mode == GarbageMode.MODE_CLOSE && y > translationY) {
            applyMode(GarbageMode.MODE_OPEN)
            func?.let {
                it(GarbageMode.MODE_OPEN)
            }
        } else if (mode == GarbageMode.MODE_OPEN && y <= translationY) {
            applyMode(GarbageMode.MODE_CLOSE)
            func?.let {
                it(GarbageMode.MODE_CLOSE)
            }
        }
    }
}
