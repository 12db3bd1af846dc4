/*
 * Turns a long press on this root layout into a drag gesture. dispatchTouchEvent records the raw
 * down point and schedules longPressRunnable after 300 ms; moving beyond the touch slop cancels
 * it, and lifting the finger sets released. When the runnable fires, TargetResolver maps the down
 * point to a DragTarget, and a non-null target starts dragging. From then on, MOVE and UP events
 * are consumed here and sent to FingerListener instead of reaching children.
 */
package com.evrario.lib.nxdesignx.imguploader.camera

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrario.lib.nxdesignx.imguploader.Logger
import com.evrario.lib.nxdesignx.imguploader.view.DragTarget

class CameraRootView : ConstraintLayout {

    /**
     * Set true on UP; the long-press runnable checks it and does nothing once the finger is up.
     */
    private var released: Boolean = false
    private var dragging: Boolean = false
    internal lateinit var mActivity: Activity
    private var longClickListener: CameraRootView.TargetResolver? = null
    private var fingerListener: CameraRootView.FingerListener? = null
    private var pressedView: DragTarget? = null
    /**
     * Raw screen coordinates of the press. While dragging, they are overwritten on each move, so
     * the listener always gets the previous event's point.
     */
    internal var downX: Int = 0
    internal var downY: Int = 0
    internal var mTouchSlop: Int = 0

    /**
     * Runs before the constructor body. It casts context to Activity, so this view throws
     * ClassCastException under any other context.
     */
    init {
        initTouchSlop(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private fun initTouchSlop(context: Context) {
        mActivity = context as Activity
        val configuration = ViewConfiguration.get(mActivity)
        mTouchSlop = configuration.getScaledTouchSlop()
    }

    companion object {
        val TAG = "CameraRootView"
        /**
         * Long-press delay in milliseconds.
         */
        private var longPressTimeout: Int = 300
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.getAction()) {

            MotionEvent.ACTION_DOWN -> {
                // Cancels a long press still pending from an earlier gesture.
                this.removeCallbacks(longPressRunnable)
                downX = ev.getRawX().toInt()
                downY = ev.getRawY().toInt()
                released = false
                Logger.log("isRelease", "set:" + released)
                dragging = false
                this.postDelayed(longPressRunnable, longPressTimeout.toLong())
                Logger.log(TAG, "ACTION_DOWN")
            }

            MotionEvent.ACTION_UP -> {

                released = true
                Logger.log("isRelease", "set:" + released)
                // While dragging, UP is reported with isUp true and consumed, so children never
                // see it. It carries the last MOVE's point, not the UP point.
                if (dragging) {
                    Logger.log(TAG, "ACTION_UP:" + true)
                    dragging = false
                    fingerListener?.onFingerEvent(downX, downY, pressedView, true)
                    return true
                }
            }

            MotionEvent.ACTION_MOVE ->

                if (dragging) {
                    Logger.log(TAG, "ACTION_MOVE:" + true)
                    fingerListener?.onFingerEvent(downX, downY, pressedView, false)
                    downX = ev.getRawX().toInt()
                    downY = ev.getRawY().toInt()
                    return true
                } else if (Math.abs(ev.getRawX().toInt() - downX) > mTouchSlop || Math.abs(ev.getRawY().toInt() - downY) > mTouchSlop) {
                    this.removeCallbacks(longPressRunnable)
                }
        }

        var result = super.dispatchTouchEvent(ev)
        // Returning true for DOWN even when no child handled it keeps the rest of the gesture
        // coming to this view, which the long press and drag need.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && result == false) {
            Logger.log(TAG, "ACTION_DOWN:" + true)
            result = true
        } else {
            Logger.log(TAG, "" + ev.getAction() + ":" + result)

        }
        return result
    }

    // Runs after the long-press delay; unless the finger was lifted, resolves the pressed target and starts dragging
    private val longPressRunnable: Runnable = object : Runnable {
        override fun run() {
            Logger.log("isRelease", "get:" + released)
            // The runnable is posted through View.postDelayed, so it already runs on the UI
            // thread, and runOnUiThread runs the inner block at once.
            if (released) return
            mActivity.runOnUiThread(object : Runnable {
                override fun run() {
                    Logger.log(TAG, "ONLONGCLICK")
                    pressedView = longClickListener?.resolveTarget(downX, downY)
                    // Dragging starts only when the resolver returns a target.
                    dragging = if (pressedView != null) true else false
                }
            })
        }
    }

    fun setFingerListener(finter: CameraRootView.FingerListener) {
        this.fingerListener = finter
    }

    fun setLongClickListener(l: CameraRootView.TargetResolver) {
        this.longClickListener = l
    }

    interface TargetResolver {
        /**
         * Returns null when nothing draggable is at the raw point (x, y).
         */
        fun resolveTarget(x: Int, y: Int): DragTarget?
    }

    interface FingerListener {
        /**
         * isUp is true only for the final lift; moves pass false.
         */
        fun onFingerEvent(x: Int, y: Int, target: DragTarget?, isUp: Boolean)
    }
}
