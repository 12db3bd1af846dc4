package com.evrario.lib.nxdesign.fileupload

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.miravio.smart.gson.Gsons
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import kotlin.concurrent.thread

/** Posts files as multipart forms, one request a file, as [config] says. */
class FileUploader<T : UrlModel>(private val config: UploadTaskConfig<T>) {
    private val main = Handler(Looper.getMainLooper())

    fun upload(context: Context, file: UploadFile) {
        main.post { config.onStart(file) }
        thread {
            val answer = runCatching { post(File(file.path!!)) }.getOrNull()
            main.post { config.onSuccess(file, answer) }
        }
    }

    private fun post(file: File): T? {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            config.params.forEach { (name, value) -> addFormDataPart(name, value) }
            addFormDataPart(config.fileParamName, file.name, file.asRequestBody("image/jpeg".toMediaType()))
        }.build()
        client.newCall(Request.Builder().url(config.url).post(body).build()).execute().use { response ->
            return Gsons.fromJson(response.body?.string() ?: return null, config.clz)
        }
    }

    private companion object {
        val client by lazy { OkHttpClient() }
    }
}
