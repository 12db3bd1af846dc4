package com.evrario.mtms.image

import android.content.Context
import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import kotlin.concurrent.thread

/** Fetches images from the server into the app's cache folder. */
object ImageLoader {
    private val client by lazy { OkHttpClient() }

    /** Downloads [url]; [onSuccess] gets the url and the file's path, on the main thread. */
    fun loadImageDownload(context: Context, url: String, onSuccess: (String, String) -> Unit, onFailed: () -> Unit) {
        val dir = context.cacheDir
        thread {
            val file = runCatching {
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body?.takeIf { response.isSuccessful } ?: return@use null
                    File(dir, "image_${url.hashCode()}").apply { outputStream().use { body.byteStream().copyTo(it) } }
                }
            }.getOrNull()
            Handler(Looper.getMainLooper()).post { if (file != null) onSuccess(url, file.absolutePath) else onFailed() }
        }
    }
}
