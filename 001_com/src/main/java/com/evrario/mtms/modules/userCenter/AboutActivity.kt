/*
 * Shows the about screen with a title and version text, and counts taps on the icon to toggle
 * developer mode. The first tap arms a delayed message and blocks re-arming, and every tap raises
 * `tapCount`. When the message arrives, `tapHandler` toggles `DeveloperMode` if the count reached
 * the threshold, opens `DevelopActivity` when the mode is now on, and resets both fields for the
 * next round.
 */
package com.evrario.mtms.modules.userCenter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.widget.ImageView
import android.widget.TextView
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.base.BaseActivity2
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.modules.developer.DevelopActivity
import dev.center.config.mode.core.DeveloperMode

class AboutActivity : BaseActivity2() {

    /**
     * Shared by the click listener and `tapHandler`; it is false while a delayed message is
     * pending.
     */
    private var canCountTaps = true
    private var tapCount = 0
    // Fires 2 s after the first tap; 8 or more taps in that window toggle developer mode.
    private val tapHandler = object: Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // What 1 is the only message sent, and it comes from the icon listener.
            if (msg?.what == 1) {
                if (tapCount >= 8) {
                    ToastUtils.show(if (DeveloperMode.isEnabled()) "即将关闭开发者模式！" else "即将打开开发者模式！可前往我的页面查看开发者模式！")
                    DeveloperMode.setEnabled(!DeveloperMode.isEnabled())
                    if(DeveloperMode.isEnabled()) {
                        // Launched only when the toggle has just turned the mode on.
                        startActivity(Intent(this@AboutActivity, DevelopActivity::class.java))
                    }
                }
                // The reset runs whether or not the threshold was met, e.g. 5 taps simply start a
                // new round.
                tapCount = 0
                canCountTaps = true
            }
        }
    }


    companion object {
        /**
         * Starts this screen from the caller's activity with no extras.
         */
        fun startFrom(activity: Activity) {
            val i = Intent(activity, AboutActivity::class.java)
            activity.startActivity(i)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        getNavigationBar().findCachedViewById(ViewIds.naviMidTv)?.let {
            (it as TextView).text = "关于"
        }

        findViewById<TextView>(ViewIds.tv_version_text)?.text = "版本号v4.3.2"
        findViewById<ImageView>(ViewIds.iv_icon)?.let { icon ->
            icon.setOnClickListener {
                if (canCountTaps) {
                    canCountTaps = false
                    tapHandler.sendEmptyMessageDelayed(1, 2000)
                }
                tapCount++
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_about
}
