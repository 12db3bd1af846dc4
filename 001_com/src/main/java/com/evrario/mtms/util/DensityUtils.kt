package com.evrario.mtms.util

import android.content.Context
import android.content.res.Resources
import androidx.fragment.app.DialogFragment
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.evrario.mtms.SfApplication
import lib.design.ui.utils.system.bar.StatusBarUtils
import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.DialogButtonStyle
import com.evrario.lib.nxdesign.dialog.NXDialog

/**
 * Converts dp to pixels at the screen's density, and shows the app's dialogs.
 */
object DensityUtils {
    /** Rounded to the nearest pixel, for sizes and margins. */
    fun dp2px(dp: Float): Int = (dpToPx(dp) + 0.5f).toInt()

    /** Unrounded, for drawing. */
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    fun toDp(px: Int): Int = px2dp(px)

    fun getColor(colorRes: Int): Int = ContextCompat.getColor(SfApplication.requireContext, colorRes)

    fun showDialog(activity: FragmentActivity, dialog: DialogFragment, tag: String = dialog.javaClass.simpleName) {
        dialog.show(activity.supportFragmentManager, tag)
    }

    /**
     * A notice with one button; its click closes the dialog and runs [onConfirm].
     */
    fun showDialog(activity: FragmentActivity, title: String?, message: String?, confirmText: String, tag: String, onConfirm: () -> Unit) {
        val dialog = NXDialog().apply {
            this.title = title
            this.message = message
            addButton(DialogButton(confirmText, DialogButtonStyle.Positive) {
                it.dismiss()
                onConfirm()
            })
        }
        showDialog(activity, dialog, tag)
    }

    /**
     * A question with [okText] and [cancelText]; either click closes the dialog and runs its block.
     */
    fun showSurveyDialog(
        activity: FragmentActivity, content: String?, title: String?, okText: String, cancelText: String,
        cancel: () -> Unit, ok: () -> Unit
    ) {
        val dialog = NXDialog().apply {
            this.title = title
            message = content
            isCancelable = false
            addButton(DialogButton(cancelText, DialogButtonStyle.Negative) {
                it.dismiss()
                cancel()
            })
            addButton(DialogButton(okText, DialogButtonStyle.Positive) {
                it.dismiss()
                ok()
            })
        }
        showDialog(activity, dialog, "survey")
    }
}

/** [DensityUtils.dp2px] for callers that hand a context. */
fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

/** This many pixels in dp, rounded, at the density [DensityUtils.dp2px] uses. */
fun px2dp(px: Number): Int = (px.toFloat() / Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/** The status bar's height in pixels, 0 where the system has none. */
fun getStatusBarHeight(context: Context): Int = StatusBarUtils.getStatusBarHeight(context)

/** This many dp in pixels, rounded, as [DensityUtils.dp2px]. */
val Float.dp: Int
    get() = DensityUtils.dp2px(this)

val Int.dp: Int
    get() = toFloat().dp
