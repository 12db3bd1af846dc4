/*
 * Watches every touch passing through this layout to turn a 300 ms press into a drag. On the press
 * it schedules longPressRunnable, which asks LongClickListener for a DragItemView at the down
 * point and, if one is found, switches to dragging. While dragging, moves and the final release
 * are consumed here and reported to FingerListener instead of reaching children. The context must
 * be an Activity, or construction fails on the cast.
 */
package com.miravio.lib.nxdesign.camera.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.constraintlayout.widget.ConstraintLayout
import com.miravio.lib.nxdesign.imageutils.view.DragItemView

class CameraRootView(context: Context, attrSet: AttributeSet) : ConstraintLayout(context, attrSet) {

    internal lateinit var mActivity: Activity
    private var touchEnded = false
    private var dragging = false
    /**
     * Raw screen coordinates of the down point, then of the last move reported while dragging.
     */
    internal var downX = 0
    internal var downY = 0
    internal var mTouchSlop = 0
    private var draggedView: DragItemView? = null
    // 长按超时后查找按下位置的目标，找到则进入拖动状态
    private val longPressRunnable = Runnable {
        // UP does not remove this callback, so touchEnded keeps a lift before the timeout from
        // starting a drag.
        if (!touchEnded) {
            draggedView = longClickListener?.findTargetAt(downX, downY)
            if (draggedView != null) {
                dragging = true
            }
        }
    }

    init {
        initTouchSlop(context)
    }

    private fun initTouchSlop(context: Context) {
        mActivity = context as Activity
        val viewConfiguration = ViewConfiguration.get(mActivity)
        // scaledTouchSlop is already scaled to screen density, so it compares directly with raw
        // pixel movement.
        mTouchSlop = viewConfiguration.scaledTouchSlop
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Drops a press still pending from an earlier gesture before timing a new one.
                removeCallbacks(longPressRunnable)
                downX = event.rawX.toInt()
                downY = event.rawY.toInt()
                touchEnded = false
                dragging = false
                postDelayed(longPressRunnable, LONG_PRESS_TIMEOUT.toLong())
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    // The listener gets the position from before this move, since downX and downY
                    // are updated only afterwards.
                    fingerListener?.onFingerChanged(downX, downY, draggedView, false)
                    downX = event.rawX.toInt()
                    downY = event.rawY.toInt()
                    return true
                } else {
                    val moveX = event.rawX.toInt() - downX
                    val moveY = event.rawY.toInt() - downY
                    // A move in any direction larger than the touch slop cancels the pending long
                    // press.
                    if (Math.abs(moveX) > mTouchSlop || Math.abs(moveY) > mTouchSlop) {
                        removeCallbacks(longPressRunnable)
                    }
                }
            }
            // On release a drag ends and the release is kept from children; a press that never
            // became a drag falls through to them.
            MotionEvent.ACTION_UP -> {
                touchEnded = true
                if (dragging) {
                    dragging = false
                    fingerListener?.onFingerChanged(downX, downY, draggedView, true)
                    return true
                }
            }
        }
        val result = super.dispatchTouchEvent(event)
        // 始终消费 DOWN 事件，以便收到后续事件
        return if (event.action == MotionEvent.ACTION_DOWN) {
            true
        } else {
            result
        }
    }

    private var longClickListener: LongClickListener? = null
    private var fingerListener: FingerListener? = null

    fun setLongClickListener(l: LongClickListener) {
        longClickListener = l
    }

    fun setFingerListener(finter: FingerListener) {
        fingerListener = finter
    }

    interface LongClickListener {
        fun findTargetAt(x: Int, y: Int): DragItemView?
    }

    interface FingerListener {
        fun onFingerChanged(downX: Int, downY: Int, draggedView: DragItemView?, isUp: Boolean)
    }

    companion object {
        private const val LONG_PRESS_TIMEOUT = 300
    }
}
