package com.evrario.lib.nxdesign.dialog

import android.content.Context
import androidx.annotation.ColorRes
import androidx.fragment.app.FragmentActivity

/**
 * Makes the app's dialogs. initTheme sets, once, the colour of their buttons and of the cursor in
 * their input fields.
 */
object DialogFactory {
    @ColorRes
    var themeColor: Int = 0
        private set
    @ColorRes
    var cursorColor: Int = 0
        private set

    fun create(activity: FragmentActivity): DialogBuilder = DialogBuilder(activity)

    fun initTheme(context: Context, @ColorRes themeColor: Int, @ColorRes cursorColor: Int) {
        this.themeColor = themeColor
        this.cursorColor = cursorColor
    }
}
