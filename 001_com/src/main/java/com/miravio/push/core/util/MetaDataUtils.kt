package com.miravio.push.core.util

import android.content.Context
import android.content.pm.PackageManager

object MetaDataUtils {
    /**
     * The application's meta-data value for [key], or null when the manifest has none.
     */
    fun getMetaData(context: Context, key: String): String? {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get(key)?.toString()
    }
}
