/*
 * A TextView that counts down a given number of seconds and stays disabled while doing so. start
 * stores a finish time on the elapsed-realtime clock, disables the button and posts tickTask to a
 * main-looper handler. tick either recomputes secondsLeft and posts tickTask again, or, once the
 * finish time has passed, re-enables the button, restores the vcode text and calls the finish
 * listener if start has run. Whether the button is enabled depends on both a public flag and the
 * countdown flag.
 */
package com.miravio.pass.ui.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.widget.TextView
import com.miravio.pass.R.string as StringRes

/**
 * @Description: 倒计时控件
 */
internal class CountDownButton(context: Context, attrs: AttributeSet) : TextView(context, attrs) {

    private val handler: Handler = Handler(Looper.getMainLooper())
    private var publicEnabled = true
    internal var secondsLeft = 0
    private var started = false
    private var countingDown = true
    /**
     * End time in SystemClock.elapsedRealtime milliseconds, so changes to the wall clock do not
     * move it.
     */
    private var finishTimeMillis: Long = 0
    private val tickTask = CountDownTicker(this)
    private var onFinishListener: (() -> Unit)? = null

    init {
        init()
    }

    private fun init() {}

    /**
     * 只有当 公有可用参数和私有可用参数同时为 true 时按钮才可用。
     * @param enable 私有可用参数
     */
    private fun setPrivateEnableFlag(enable: Boolean) {
        countingDown = enable
        applyEnabled(enable)
    }

    fun applyEnabled(enable: Boolean) {
        // The button is enabled only when both flags are true. Otherwise it stays disabled
        // whatever enable is.
        isEnabled = if (!publicEnabled || !countingDown) false else enable
    }

    /**
     * 倒计时结束则恢复可用状态并回调监听，否则更新剩余秒数并继续发布倒计时任务
     */
    fun tick() {
        // Strictly greater, so a tick landing exactly on the finish time still takes the counting
        // branch and posts once more.
        if (SystemClock.elapsedRealtime() > finishTimeMillis) {
            // 倒计时结束
            setPrivateEnableFlag(true)
            text = context.getString(StringRes.vcode)
            if (started) {
                onFinishListener?.invoke()
            }
        } else {
            // Integer division truncates: with 2500 ms left, secondsLeft becomes 2.
            secondsLeft = ((finishTimeMillis - SystemClock.elapsedRealtime()) / 1000).toInt()
            handler.post(tickTask)
        }
    }

    /**
     * 开始倒计时
     * @param seconds 倒计时秒数
     * 设置为禁用状态
     * 通过handler.post发布倒计时任务
     */
    fun start(seconds: Int) {
        // Zero or negative seconds leave the text, the flags and the handler untouched.
        if (seconds > 0) {
            // 倒计时秒数
            secondsLeft = seconds
            // 结束时间，基于SystemClock.elapsedRealtime获得的相对手机启动时间的时间参数
            finishTimeMillis = SystemClock.elapsedRealtime() + secondsLeft * 1000
            // 设置为禁用状态
            setPrivateEnableFlag(false)
            started = true
            // 启动handler，发布“倒计时”任务（tickTask）
            handler.post(tickTask)
        }
    }

    /**
     * 取消倒计时任务
     */
    fun cancel() {
        // Drops every pending post on this handler, tickTask included; the countdown flag stays
        // false, so the button remains disabled and the listener is not called.
        handler.removeCallbacksAndMessages(null)
    }

    fun setOnCountDownFinishListener(listener: () -> Unit) {
        onFinishListener = listener
    }

    /**
     * 设置可用性
     * 通过公有和私有两个变量一起来实现
     */
    fun setPublicEnableFlag(enable: Boolean) {
        // Stored before applyEnabled reads it; while a countdown runs, the button stays disabled
        // even when enable is true.
        publicEnabled = enable
        applyEnabled(enable)
    }
}
