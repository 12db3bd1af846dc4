/*
 * Shows the network-test screen with a translucent status bar and leaves key-down events
 * unconsumed.
 */
package com.miravio.tools.lib.woodpecker.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.miravio.tools.lib.woodpecker.R

class NetTestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        setContentView(R.layout.activity_net_test)
    }

    /**
     * Returns false without calling super, so the superclass handling is skipped.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

}
