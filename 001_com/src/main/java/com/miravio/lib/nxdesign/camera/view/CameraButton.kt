/*
 * Draws a button as an outer and an inner rounded rectangle with centred text, and animates it
 * between a take-picture look and a back-to-camera look. Clicks are routed by mode. In
 * take-picture mode they call the take-picture listener when enabled. In back-to-camera mode they
 * start the switch back and call the back-to-camera listener. While switching they do nothing. The
 * switch methods run five 200 ms animators together that write the padding, radius, alpha and
 * color fields, and onDraw reads those fields on every redraw. Touch handling only toggles the
 * pressed flag, which shrinks the inner shape.
 */
package com.miravio.lib.nxdesign.camera.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import com.evrario.mtms.util.DensityUtils.dpToPx
import com.miravio.lib.nxdesign.camera.R

class CameraButton(context: Context, attributeSet: AttributeSet?) :
    AppCompatTextView(context, attributeSet) {

    private var backToCameraClickListener: (() -> Unit)? = null
    private var takePicClickListener: (() -> Unit)? = null
    private var pressed = false
    private var minPadding = 0F
    private var minPaddingX = 0F
    private var minAlpha = 0
    private var currentColor = 0
    /**
     * Allocated on the first onDraw and reused on later draws, so no RectF is created per frame.
     */
    private var outerBounds: RectF? = null

    private var innerBounds: RectF? = null
    /**
     * Starts in TakePicState. The switch methods set SwitchingState when their animation starts
     * and the target state when it ends.
     */
    private var mode: CameraButtonState = TakePicState
    private var enabled = true
    private val colorEnabled = Color.parseColor("#919191")
    private val colorDisabled = Color.parseColor("#515151")
    private val colorPressed = Color.parseColor("#666666")
    private val maxRadius = 35F
    private val minRadius = 20F
    /**
     * The take-picture look starts here: corner radius 35 and horizontal inset 15, both passed
     * through dpToPx in onDraw, with vertical inset 0 and inner alpha 255.
     */
    private var radius = maxRadius
    private val maxPadding = 15F
    private var paddingX = maxPadding
    private val startPaddingX = paddingX
    private var paddingY = minPaddingX
    private val maxAlpha = 255
    private var alpha = maxAlpha
    private var paint: Paint

    init {
        // enabled is still true when this runs, so the outer fill always starts as colorEnabled.
        currentColor = if (enabled) {
            colorEnabled
        } else {
            colorDisabled
        }
        paint = Paint().apply {
            isAntiAlias = true
        }
        setOnClickListener {
            when (mode) {
                is TakePicState -> {
                    if (enabled) {
                        takePicClickListener?.also { it() }
                    }
                }
                is BackToCameraState -> {
                    // Starts the animation back to the take-picture look before notifying the
                    // listener.
                    switchToTakePicMode()
                    backToCameraClickListener?.also { it() }
                }
                else -> {
                }
            }
        }
        setTextColor(Color.parseColor("#ffffff"))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
        gravity = Gravity.CENTER
    }

    /**
     * Fades the inner shape's alpha. Like the radius and padding animators, it does not call
     * invalidate; the redraws come from the color animator, which runs beside it with the same 200
     * ms duration.
     */
    private fun createAlphaAnimator(v: Int, v1: Int): ValueAnimator {
        return ValueAnimator.ofInt(v, v1).apply {
            duration = 200L
            addUpdateListener {
                alpha = it.animatedValue as Int
            }
        }
    }

    /**
     * Picks its endpoints from the current enabled flag. Toward back-to-camera it goes from the
     * enabled or disabled gray to colorPressed; the other direction goes from colorPressed back to
     * that gray. It is the only animator that calls invalidate.
     */
    private fun createColorAnimator(backToCamera: Boolean): ValueAnimator {
        val colorFrom: Int
        val colorTo: Int
        if (backToCamera) {
            if (enabled) {
                colorFrom = colorEnabled
                colorTo = colorPressed
            } else {
                colorFrom = colorDisabled
                colorTo = colorPressed
            }
        } else {
            if (enabled) {
                colorFrom = colorPressed
                colorTo = colorEnabled
            } else {
                colorFrom = colorPressed
                colorTo = colorDisabled
            }
        }

        return ValueAnimator.ofObject(ArgbEvaluator(), colorFrom, colorTo).apply {
            duration = 200L
            addUpdateListener {
                currentColor = it.animatedValue as Int
                invalidate()
            }
        }
    }

    /**
     * Writes paddingX, the left and right inset used by onDraw.
     */
    private fun createPaddingYAnimator(v: Float, v1: Float): ValueAnimator {
        return ValueAnimator.ofFloat(v, v1).apply {
            duration = 200L
            addUpdateListener {
                paddingX = it.animatedValue as Float
            }
        }
    }

    /**
     * Writes paddingY, the top and bottom inset used by onDraw.
     */
    private fun createPaddingXAnimator(v: Float, v1: Float): ValueAnimator {
        return ValueAnimator.ofFloat(v, v1).apply {
            duration = 200L
            addUpdateListener {
                paddingY = it.animatedValue as Float
            }
        }
    }

    private fun createRadiusAnimator(v: Float, v1: Float): ValueAnimator {
        return ValueAnimator.ofFloat(v, v1).apply {
            duration = 200L
            addUpdateListener {
                radius = it.animatedValue as Float
            }
        }
    }


    override fun onDraw(canvas: Canvas) {
        if (outerBounds == null) {
            outerBounds = RectF()
            innerBounds = RectF()
        }
        // The outer rectangle is the view bounds inset by paddingX on the left and right and by
        // paddingY on the top and bottom, each converted by dpToPx.
        val left = dpToPx(paddingX)
        val right = width - dpToPx(paddingX)
        val top = dpToPx(paddingY)
        val bottom = height - dpToPx(paddingY)
        outerBounds?.set(left, top, right, bottom)
        paint.color = currentColor
        // The outer shape is always drawn at full alpha; only the inner shape uses the animated
        // alpha.
        paint.alpha = 255

        //剪切画布
        canvas.clipRect(outerBounds)
        // The canvas is clipped to this same rectangle first, so the inner shape and the text
        // drawn later by super.onDraw are also kept inside it.
        canvas.drawRoundRect(
            outerBounds,
            dpToPx(radius),
            dpToPx(radius),
            paint
        )
        // The inner fill is read from enabled on each draw: white when enabled, #707070 when
        // disabled.
        if(enabled){
            paint.color = Color.parseColor("#ffffff")
        }else{
            paint.color = Color.parseColor("#707070")
        }


        paint.alpha = alpha
        // The inner insets are added as raw values rather than through dpToPx, while the corner
        // radii are converted. If dpToPx(paddingX) gives 30, the inner left edge is at 52.5 when
        // not pressed and at 60 while pressed, so pressing shrinks the inner shape.
        if (!pressed) {
            innerBounds?.set(left + 22.5f, top + 22.5f, right - 22.5f, bottom - 22.5f)
            canvas.drawRoundRect(
                innerBounds, dpToPx(radius - 7.5f), dpToPx(radius - 7.5f), paint
            )
        } else {
            innerBounds?.set(left + 30, top + 30, right - 30, bottom - 30)
            canvas.drawRoundRect(
                innerBounds, dpToPx(radius - 10f), dpToPx(radius - 10f), paint
            )
        }

        // Called last so the label text is drawn on top of both shapes.
        super.onDraw(canvas)
    }


    /**
     * Only the pressed flag changes here, and only in TakePicState while enabled. Returning
     * super.onTouchEvent keeps the normal click handling that reaches the listener set in init.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when(event.action){
            MotionEvent.ACTION_DOWN->{
                if(mode is TakePicState && enabled){
                    pressed = true
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL->{
                if(mode is TakePicState && enabled){
                    pressed = false
                    invalidate()
                }
            }
        }
        return super.onTouchEvent(event)
    }
    /**
     * Reverses the back-to-camera animation over 200 ms: color goes back from colorPressed, radius
     * from 20 to 35, paddingX from 0 to 15, paddingY from 15 to 0 and inner alpha from 0 to 255.
     */
    fun switchToTakePicMode() {
        if (mode is TakePicState) {
            return
        }
        AnimatorSet().apply {
            playTogether(
                createColorAnimator(false),
                createRadiusAnimator(minRadius, maxRadius),
                createPaddingYAnimator(minPadding, maxPadding),
                createPaddingXAnimator(startPaddingX, minPaddingX),
                createAlphaAnimator(minAlpha,maxAlpha))
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    mode = TakePicState
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                    mode = SwitchingState
                    // The label is cleared as soon as the switch starts, so no text shows while
                    // the take-picture look returns.
                    text = ""
                }
            })
            start()
        }
    }

    /**
     * Returns early only when already in BackToCameraState. Animates radius from 35 to 20,
     * paddingX from 15 to 0, paddingY from 0 to 15, inner alpha from 255 to 0 and color to
     * colorPressed. The outer shape changes from inset at the sides to inset at the top and
     * bottom.
     */
    fun switchToBackToCameraMode() {
        if (mode is BackToCameraState) {
            return
        }
        AnimatorSet().apply {
            playTogether(
                createColorAnimator(true),
                createRadiusAnimator(maxRadius, minRadius),
                createPaddingXAnimator(minPaddingX, startPaddingX),
                createPaddingYAnimator(maxPadding, minPadding),
                createAlphaAnimator(maxAlpha,minAlpha)
            )
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    mode = BackToCameraState
                    // The label is set only when the animation ends, after the inner shape has
                    // faded out.
                    text = context.getString(R.string.keep_taking_pictures)
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                    mode = SwitchingState
                }
            })
            start()
        }
    }

    fun setBackToCameraClickListener(backToCameraListener: () -> Unit) {
        this.backToCameraClickListener = backToCameraListener
    }

    fun setTakePicClickListener(takePicClickListener: () -> Unit) {
        this.takePicClickListener = takePicClickListener
    }

    /**
     * Affects the inner color on the next draw and affects clicks and presses at once. The outer
     * fill keeps currentColor, which only the color animator changes.
     */
    fun setTakePicEnable(enable: Boolean) {
        this.enabled = enable
        invalidate()
    }
}
