package com.evrario.lib.nxdesign.fileupload

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import kotlin.concurrent.thread

/** Posts files as multipart forms to the server, as its [config] says; the callbacks run on the main thread. */
class FileUploader<T : UrlModel>(private val config: UploadConfig<T>) {

    fun upload(context: Context, data: UploadAbleData) {
        val main = Handler(context.mainLooper ?: Looper.getMainLooper())
        thread {
            val model = runCatching {
                val file = File(data.absPath)
                val body = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
                    config.other.forEach { (name, value) -> addFormDataPart(name, value) }
                    addFormDataPart(config.name, file.name, file.asRequestBody("image/jpeg".toMediaType()))
                }.build()
                client.newCall(Request.Builder().url(config.url).post(body).build()).execute().use { response ->
                    Gson().fromJson(response.body?.string(), config.clz)
                }
            }.getOrNull()
            main.post {
                data.progress = 100
                config.onSuccess(data)
                config.onFailed(data, model)
            }
        }
    }

    private companion object {
        val client by lazy { OkHttpClient() }
    }
}
