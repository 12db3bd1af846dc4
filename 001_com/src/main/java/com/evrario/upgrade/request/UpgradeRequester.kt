/*
 * Builds the form body on the caller's thread, then posts it from a new thread, reads the whole
 * reply as UTF-8 JSON with Gson and checks its errno. A non-zero errno goes to onError, as do
 * network, HTTP and parse failures. Both callbacks are posted to the main looper.
 */
package com.evrario.upgrade.request

import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import com.evrario.upgrade.UpgradeManager
import com.evrario.upgrade.network.annotation.EnumParamType
import com.evrario.upgrade.network.model.UpgradeRequestModel
import com.evrario.upgrade.network.model.UpgradeResponseModel
import com.evrario.upgrade.network.model.toRequestParamString
import com.google.gson.Gson
import java.net.HttpURLConnection
import java.net.URL

/**
 * Asks the upgrade server (UpgradeManager.baseUrl + PATH, a form POST) for a version newer than
 * the app's; answers on the main thread.
 */
object UpgradeRequester {
    const val PATH = "/upgrade/check"
    private val handler = Handler(Looper.getMainLooper())

    fun requestUpgrade(
        appId: String,
        appKey: String,
        deviceId: String,
        versionName: String,
        headers: Map<String, String>?,
        onSuccess: (UpgradeResponseModel) -> Unit,
        onError: (Exception) -> Unit
    ) {
        val context = UpgradeManager.context
        // GET_META_DATA is needed for metaData to be filled; a manifest without a "channel" entry
        // sends an empty channel.
        val channel = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("channel") ?: ""
        // The platform and "1" are fixed values; the device id travels in the map under "cuid".
        val form = UpgradeRequestModel(appId, versionName, channel, "android", "1", appKey, mapOf("cuid" to deviceId))
            .toRequestParamString(EnumParamType.FORM, true)
        Thread {
            try {
                val connection = URL(UpgradeManager.baseUrl + PATH).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                headers?.forEach { (key, value) -> connection.setRequestProperty(key, value) }
                connection.outputStream.use { it.write(form.toByteArray()) }
                // For an HTTP error status, inputStream throws, so that status is reported through
                // onError.
                val body = connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
                val response = Gson().fromJson(body, UpgradeResponseModel::class.java)
                // A reply that parses but carries a non-zero errno is treated as a failure, and
                // its message is kept in the exception.
                if (response.getErrno() != 0) throw IllegalStateException("${response.getErrno()} ${response.errmsg}")
                handler.post { onSuccess(response) }
            } catch (e: Exception) {
                handler.post { onError(e) }
            }
        }.start()
    }
}
