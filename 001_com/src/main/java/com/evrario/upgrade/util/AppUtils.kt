/*
 * Reads the app's label through the package manager as a string.
 */
package com.evrario.upgrade.util

import android.content.Context

object AppUtils {
    fun getAppName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()
}
