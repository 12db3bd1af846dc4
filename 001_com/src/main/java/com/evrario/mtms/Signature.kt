package com.evrario.mtms

import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest

/**
 * SHA-1 of the app's first signing certificate as colon-separated hex, or "" when the package has
 * no signature.
 */
@Suppress("DEPRECATION")
fun getSignatureSha(context: Context): String {
    val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
    val signature = info.signatures?.firstOrNull() ?: return ""
    return MessageDigest.getInstance("SHA1").digest(signature.toByteArray())
        .joinToString(":") { String.format("%02X", it) }
}
