package com.evrario.mtms.util

import java.text.DecimalFormat

/** Numbers as text in a DecimalFormat pattern; a null shows as 0. */
object FormatUtil {
    fun format(value: Number?, pattern: String = "#.##"): String = DecimalFormat(pattern).format(value ?: 0)
}
