/*
 * A ScrollView whose content can be dragged past its top or bottom edge and then springs back when
 * the finger lifts. While a move happens at an edge, translationY is set to one third of the
 * finger's travel since the first move recorded at that edge, which is kept in downY. On up or
 * cancel, springAnim animates translationY back to 0. XML attributes can turn off either direction
 * and set the spring's stiffness and damping, and init applies these to the spring once.
 */
package com.evrario.upgrade.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import com.evrario.upgrade.R

class SpringScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    /**
     * Raw screen Y of the first move seen at an edge. 0 means no move has been recorded yet, and
     * up or cancel sets it back to 0.
     */
    private var downY: Float = 0F
    /**
     * The spring animates translationY toward a final position of 0.
     */
    private val springAnim = SpringAnimation(this, DynamicAnimation.TRANSLATION_Y, 0F)
    var enablePullUp: Boolean = true
    var enablePullDown: Boolean = true
    var stiffness: Float = 800F
    var damping: Float = 1F

    init {
        attrs?.let {
            val array = context.obtainStyledAttributes(
                it, R.styleable.SpringScrollView,
                defStyleAttr, defStyleAttr
            )
            enablePullUp =
                array.getBoolean(R.styleable.SpringScrollView_lib_upgrade_enable_pull_up, true)
            enablePullDown =
                array.getBoolean(R.styleable.SpringScrollView_lib_upgrade_enable_pull_down, true)
            stiffness = array.getFloat(R.styleable.SpringScrollView_lib_upgrade_stiffness, 800F)
            damping = array.getFloat(R.styleable.SpringScrollView_lib_upgrade_damping, 1F)
            array.recycle()
        }
        // Spring parameters are copied only here, so changing stiffness or damping after
        // construction does not change the running spring.
        springAnim.spring.stiffness = stiffness
        springAnim.spring.dampingRatio = damping
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {
                // scrollY <= 0 means the content is at its top, where only downward drags pull the
                // view.
                if (scrollY <= 0) {
                    if (!enablePullDown) {
                        return super.onTouchEvent(ev)
                    }
                    // Example: the first edge move is at rawY 500 and the finger is now at 620, so
                    // translationY becomes 120 / 3 = 40.
                    if (downY == 0F) downY = ev.rawY
                    if (ev.rawY - downY > 0) {
                        translationY = (ev.rawY - downY) / 3
                        return true
                    }
                    // The finger went back past its start point, so any running spring is stopped
                    // and the offset removed before normal scrolling resumes.
                    springAnim.cancel()
                    translationY = 0F
                    return super.onTouchEvent(ev)
                } else if (scrollY + height >= getChildAt(0).measuredHeight) {
                    if (!enablePullUp) {
                        return super.onTouchEvent(ev)
                    }
                    if (downY == 0F) downY = ev.rawY
                    // Only upward travel pulls here. Example: downY 800 and rawY 650 give
                    // translationY -50.
                    if (ev.rawY - downY < 0) {
                        translationY = (ev.rawY - downY) / 3
                        return true
                    }
                    springAnim.cancel()
                    translationY = 0F
                    return super.onTouchEvent(ev)
                }
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // The spring starts only if the view was actually displaced.
                if (translationY != 0F) {
                    springAnim.start()
                }
                downY = 0F
            }
        }
        // Down events and moves in the middle of the content get the normal ScrollView handling.
        return super.onTouchEvent(ev)
    }
}
