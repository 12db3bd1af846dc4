/*
 * Draws an animated on/off switch: a ball image inside a rounded background whose colour blends
 * between a start colour and an end colour as the ball slides right. Styled attributes read at
 * construction set the ball size, its vertical shift, both colours and the raw layout size, and
 * that size fixes how far the ball travels. A click or a call to setChecked flips the state, then
 * either runs one of two lazily built animator sets or jumps straight to the final pose. onChange
 * gets the new state when the animation ends, or at once without animation, but only if the caller
 * asked for notification.
 */
package com.evrario.mtms.widgets

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.evrario.mtms.R
import com.evrario.mtms.utils.DensityUtils
import com.evrario.mtms.utils.setSafeClickListener

class AnimSwitch constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Built on the first switch-off and reused after that; it moves the ball back from offset to 0
     * while blending endColor to startColor, so offset and both colours are captured as they stand
     * at build time.
     */
    private fun buildOffAnimator() {
        if (offAnimatorSet == null) {
            val bgAnim = ValueAnimator.ofObject(ArgbEvaluator(), endColor, startColor)
            bgAnim.addUpdateListener { bgDrawable.color = it.animatedValue as Int }
            val t = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_bell), "translationX", offset, 0f)
            offAnimatorSet = AnimatorSet().also {
                offAnimatorSet = it
            }
            offAnimatorSet!!.playTogether(bgAnim, t)
            offAnimatorSet!!.duration = animDuration
            offAnimatorSet!!.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                // Reads isChecked when the 300 ms run ends, which setChecked has already flipped
                // before starting it; isNotifyChange is the flag from the setChecked call that
                // began this run.
                override fun onAnimationEnd(animation: Animator) {
                    if (isNotifyChange) {
                        onChange?.invoke(isChecked)
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
        }
    }


    /**
     * Distance in pixels the ball moves when switched on; 0 means it has not been computed yet,
     * see initOffset.
     */
    var offset = 0f
    /**
     * Mirror of buildOffAnimator: ball from 0 to offset and colour from startColor to endColor,
     * built once and cached in onAnimatorSet.
     */
    private fun buildOnAnimator() {
        if (onAnimatorSet == null) {
            val bgAnim = ValueAnimator.ofObject(ArgbEvaluator(), startColor, endColor)
            bgAnim.addUpdateListener { bgDrawable.color = it.animatedValue as Int }
            val t = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_bell), "translationX", 0f, offset)
            onAnimatorSet = AnimatorSet().also {
                onAnimatorSet = it
            }
            onAnimatorSet!!.playTogether(bgAnim, t)
            onAnimatorSet!!.duration = animDuration
            onAnimatorSet!!.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (isNotifyChange) {
                        onChange?.invoke(isChecked)
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
        }
    }

    /**
     * Stay null until first built; setChecked checks isRunning on both to ignore requests made
     * mid-animation.
     */
    var onAnimatorSet: AnimatorSet? = null
    var offAnimatorSet: AnimatorSet? = null

    var bollDrawable: Drawable? = null

    var bollRadius = 0

    var bollOffsetY = 0

    var startColor = 0

    var endColor = 0

    /**
     * The view background cast to a gradient shape; both animators and the instant path recolour
     * it.
     */
    lateinit var bgDrawable: GradientDrawable

    /**
     * Raw layout_width and layout_height from XML, so they hold a pixel size only for exact
     * dimensions; match_parent and wrap_content give negative constants, and a missing attribute
     * gives -1.
     */
    var mWidth = 0
    var mHeight = 0
    var mBollHeight = 0


    /**
     * Current logical state; setChecked flips it before any animation starts.
     */
    private var isChecked = false


    var onChange: ((isOpen: Boolean) -> Unit)? = null

    val animDuration: Long = 300

    /**
     * Keeps the notifyChange argument of the last accepted setChecked call so the animator
     * listeners know whether to call onChange.
     */
    private var isNotifyChange = true


    init {
        inflate(context, R.layout.view_layout_anim_switch, this)
        val ta: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.AnimSwitch)
        bollDrawable = ta.getDrawable(R.styleable.AnimSwitch_bollDrawable)
        // Ball radius defaults to 7 dp converted to pixels; the float dimension is truncated to
        // Int.
        bollRadius = ta.getDimension(R.styleable.AnimSwitch_bollRadius, DensityUtils.dp2px(7f))
            .toInt()
        bollOffsetY = ta.getDimension(R.styleable.AnimSwitch_bollOffsetY, 0f)
            .toInt()
        startColor = ta.getColor(R.styleable.AnimSwitch_startBackgroundColor, DensityUtils.getColor(R.color.white))
        endColor = ta.getColor(R.styleable.AnimSwitch_endBackgroundColor, Color.BLACK)
        mWidth = ta.getLayoutDimension(R.styleable.AnimSwitch_android_layout_width, -1)
        mHeight = ta.getLayoutDimension(R.styleable.AnimSwitch_android_layout_height, -1)
        // Makes the ball a square of side 2 × radius and centres it in a square of the view's
        // height; for example, height 60 px and radius 20 give a 40 px ball with a 10 px left
        // margin and a top margin of 10 + bollOffsetY.
        if (bollRadius != 0) {
            findViewById<ImageView>(R.id.iv_bell).layoutParams.also {
                (it as FrameLayout.LayoutParams).apply {
                    width = bollRadius * 2
                    height = bollRadius * 2
                    leftMargin = (mHeight - width) / 2
                    topMargin = leftMargin + bollOffsetY
                    mBollHeight = height
                }
            }
        }
        ta.recycle()
        setBackgroundResource(R.drawable.shape_rect_round_dcdcdc_100dp)
        // The cast only succeeds if the background resource set above inflates to a
        // GradientDrawable.
        bgDrawable = background as GradientDrawable
        bollDrawable?.let {
            findViewById<ImageView>(R.id.iv_bell)?.setImageDrawable(it)
        }
        // Each click toggles the switch with animation and with notification.
        setSafeClickListener {
            setChecked(!isChecked, true)
        }
        // Posted, so the start colour is applied after the current message; setSwitchInstant posts
        // its colour the same way.
        post { bgDrawable.color = startColor }
    }

    private fun animateSwitch(openIt: Boolean) {
        // Sets offset before an animator is built, since each animator reads offset only once,
        // when it is first created.
        initOffset()
        if (openIt) {
            buildOnAnimator()
            onAnimatorSet!!.start()
        } else {
            buildOffAnimator()
            offAnimatorSet!!.start()
        }
    }

    /**
     * Moves the ball and sets the colour without animation; setChecked handles onChange for this
     * path.
     */
    private fun setSwitchInstant(openIt: Boolean) {
        initOffset()
        if (openIt) {
            findViewById<ImageView>(R.id.iv_bell).translationX = offset
            post { bgDrawable.color = endColor }
        } else {
            findViewById<ImageView>(R.id.iv_bell).translationX = 0f
            post { bgDrawable.color = startColor }
        }
    }

    // The ball travels the width left over after a square of the view's height.
    fun initOffset() {
        // Computed at most once while the result is non-zero; for example, width 100 px and height
        // 60 px give 40 px. If width equals height the result is 0, and it is recomputed on every
        // call.
        if (offset == 0f) {
            offset = (mWidth - mHeight).toFloat()
        }
    }

    fun setEnable(enable: Boolean) {
        isEnabled = enable
        isClickable = enable
        // A disabled switch takes no clicks and is dimmed to half opacity.
        alpha = if (enable) 1f else .5f
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // Wraps any listener so the switch disables and dims itself before that listener runs; the
        // next setChecked call enables it again.
        val listener: OnClickListener = OnClickListener { v: View? ->
            setEnable(false)
            if (l != null) {
                l.onClick(v)
            }
        }
        super.setOnClickListener(listener)
    }

    fun setChecked(openIt: Boolean, notifyChange: Boolean = false, animate: Boolean = true) {
        // Re-enables the view first, even when the call then returns early.
        setEnable(true)
        // Ignores a request for the current state, and any request while either animator is
        // running, so taps during the 300 ms animation are dropped.
        if (isChecked == openIt) return
        if (onAnimatorSet?.isRunning == true) return
        if (offAnimatorSet?.isRunning == true) return
        isChecked = openIt
        isNotifyChange = notifyChange
        // With animation, onChange waits for the animator's end listener; without it, onChange
        // fires below straight away.
        if (animate) {
            animateSwitch(openIt)
        } else {
            setSwitchInstant(openIt)
            if (notifyChange) {
                onChange?.invoke(isChecked)
            }
        }
    }


}
