/*
 * Each property has a private setter, so callers change it only through its matching method. The
 * defaults are no drawable resource (0), no logo, a failure toast that does nothing, and an opaque
 * status bar.
 */
package com.miravio.pass.ui

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes

/**
 * The look of the pass SDK's screens, and how they report a failure.
 */
class PassUiConfig(val context: Context) {
    @DrawableRes
    var loginButtonDrawable: Int = 0
        private set
    var logoImage: Drawable? = null
        private set
    var failedToast: (String) -> Unit = {}
        private set
    /**
     * When true, PassTokenHelper.open sets the calling activity's status bar colour before it
     * shows a form.
     */
    var semitransparent: Boolean = false
        private set

    fun setLoginButtonDrawable(@DrawableRes drawable: Int) {
        loginButtonDrawable = drawable
    }

    fun setLogoImage(drawable: Drawable?) {
        logoImage = drawable
    }

    fun failedToast(toast: (String) -> Unit) {
        failedToast = toast
    }

    fun showSemitransparent(show: Boolean) {
        semitransparent = show
    }
}
