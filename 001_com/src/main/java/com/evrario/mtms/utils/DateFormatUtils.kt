package com.evrario.mtms.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Dates to and from text in a given pattern, e.g. "yyyy-MM-dd". */
object DateFormatUtils {
    fun format(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.CHINA).format(date)

    fun parse(text: String, pattern: String): Date = SimpleDateFormat(pattern, Locale.CHINA).parse(text)!!
}
