package com.evrario.mtms.lifecycle

import android.text.InputFilter
import android.text.Spanned

/**
 * Keeps an amount field to a number with at most two decimals; [onRefused] runs for each edit it
 * refuses.
 */
class LengthInputFilter(private val onRefused: () -> Unit) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        if (result.isEmpty() || Regex("\\d+(\\.\\d{0,2})?").matches(result)) return null
        onRefused()
        return ""
    }
}
