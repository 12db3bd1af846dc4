package com.evrario.mtms.image

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.evrario.mtms.network.task.GetUploadImgUrlTask
import com.evrario.mtms.utils.NetworkRequester
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import kotlin.concurrent.thread

/** Images of the server: the address one is shown from, and its file in the app's cache folder. */
object ImageLoader {
    private val client by lazy { OkHttpClient() }

    /**
     * Turns an image's stored address into the address it is shown from (/j-driver/image?url=):
     * [onLoaded] gets the stored address and the one to show; [onError] runs when there is none.
     */
    fun load(context: Context, url: String, onLoaded: (origin: String, result: String) -> Unit, onError: () -> Unit) {
        NetworkRequester.request(context, GetUploadImgUrlTask.Parameters(url), GetUploadImgUrlTask::class.java) {
            onSuccess { response ->
                val shown = response.data?.url
                if (shown.isNullOrEmpty()) onError() else onLoaded(url, shown)
            }
            onFailed { _, _ -> onError() }
        }
    }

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
