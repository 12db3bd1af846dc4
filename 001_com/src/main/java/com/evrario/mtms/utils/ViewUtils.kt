package com.evrario.mtms.utils

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import androidx.core.content.ContextCompat
import com.evrario.mtms.SfApplication
import com.evrario.mtms.util.DensityUtils

fun View.click(block: (View) -> Unit) {
    setOnClickListener(block)
}

/**
 * Shown when [visible], else gone.
 */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun getColor(id: Int): Int = DensityUtils.getColor(id)

fun getDrawable(id: Int): Drawable? = ContextCompat.getDrawable(SfApplication.requireContext, id)

/**
 * The text, or "" for null.
 */
fun safeText(text: String?): String = text ?: ""

val String?.safeStr: String get() = safeText(this)

/**
 * The weight in kilograms as shown, or "" when there is none.
 */
fun Int?.formatWeight(): String = if (this == null) "" else "${this}公斤"

/** The text, or "-" when there is none. */
fun String?.orPlaceholder(): String = if (isNullOrEmpty()) "-" else this

/** An amount in fen as yuan ("300.00元"), or "-" when there is none. */
fun Long?.formatPrice(): String = if (this == null) "-" else "${com.evrario.mtms.util.FormatUtil.format(this / 100.0, "0.00")}元"

/**
 * Opens the dialer with [phone].
 */
fun callPhone(context: Context, phone: String) {
    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
    if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}

/**
 * The typed text as the driver service takes it: card, phone and ID numbers go without the
 * spaces a driver types between their groups.
 */
fun String.toSubmitValue(): String = filterNot { it.isWhitespace() }
