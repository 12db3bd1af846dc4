package com.evrario.mtms.util

import java.text.DecimalFormat

object FormatUtil {
    /** [value] in the DecimalFormat [pattern] ("#.#" drops a zero fraction), or "" for null. */
    fun format(value: Number?, pattern: String = "#.##"): String = value?.let { DecimalFormat(pattern).format(it) } ?: ""
}
