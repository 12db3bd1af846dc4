package com.evrario.lib.nxdesign.fileupload

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import kotlin.concurrent.thread

/** A file being uploaded and how far it has got (0 to 100). */
class FileUploadItem(val path: String, var progress: Int)

/**
 * Where and how [FileUploader] posts: the form field [name] holds the file, [params] go beside
 * it, and the answer is read as [clz].
 */
class FileUploadConfig<T : UrlModel>(
    val clz: Class<T>,
    val url: String,
    val name: String,
    val onItemUpdated: (FileUploadItem) -> Unit,
    val onModelUploaded: (FileUploadItem, T?) -> Unit,
    val params: Map<String, String> = emptyMap()
)

/**
 * Posts files as multipart forms; callbacks come on the main thread, none after [cancel].
 */
class FileUploader<T : UrlModel>(private val config: FileUploadConfig<T>) {
    private val client = OkHttpClient()
    private val main = Handler(Looper.getMainLooper())
    private val calls = HashMap<FileUploadItem, Call>()

    fun upload(context: Context, item: FileUploadItem) {
        val file = File(item.path)
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            config.params.forEach { (key, value) -> addFormDataPart(key, value) }
            addFormDataPart(config.name, file.name, file.asRequestBody("image/jpeg".toMediaType()))
        }.build()
        val call = client.newCall(Request.Builder().url(config.url).post(body).build())
        calls[item] = call
        config.onItemUpdated(item)
        thread {
            val model = runCatching {
                call.execute().use { response -> Gson().fromJson(response.body?.string(), config.clz) }
            }.getOrNull()
            main.post {
                if (calls.remove(item) == null) return@post
                item.progress = 100
                config.onItemUpdated(item)
                config.onModelUploaded(item, model)
            }
        }
    }

    fun cancel(item: FileUploadItem) {
        calls.remove(item)?.cancel()
    }
}
