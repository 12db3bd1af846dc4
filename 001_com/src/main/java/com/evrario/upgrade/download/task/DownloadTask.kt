/*
 * Runs download() on a new thread and posts the outcome to the main looper: onSuccess with the
 * finished file, or onFailure with any exception, including a non-200 status, a failed patch or a
 * failed rename. download() decides between patch and full package, streams the body into a side
 * file beside the target, then either patches the installed package into a ".tmp" file or renames
 * the side file into place. A progress value is posted after every buffer read.
 */
package com.evrario.upgrade.download.task

import android.os.Handler
import android.os.Looper
import com.evrario.upgrade.UpgradeManager
import com.evrario.upgrade.file.UpgradeFileHelper
import com.evrario.upgrade.network.model.Upgrade
import com.miravio.smart.update.SmartUpdate
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads an upgrade's full package, or its patch and builds the new package from the installed
 * one (SmartUpdate), off the main thread; reports progress (0..100), failure or the package file
 * on the main thread.
 */
class DownloadTask(private val upgrade: Upgrade, private val callback: DownloadCallback) {

    interface DownloadCallback {
        fun onProgress(progress: Int)
        fun onFailure(e: Exception)
        fun onSuccess(file: File)
    }

    private val handler = Handler(Looper.getMainLooper())

    fun execute() {
        Thread {
            try {
                val file = download()
                handler.post { callback.onSuccess(file) }
            } catch (e: Exception) {
                handler.post { callback.onFailure(e) }
            }
        }.start()
    }

    private fun download(): File {
        // This one decision also picks the side file's suffix and the URL, so all three agree; it
        // hashes the whole installed package, here on the worker thread.
        val patch = UpgradeManager.isPatchUpgrade(upgrade)
        val target = UpgradeFileHelper.getFile(upgrade)
        val part = File(target.path + if (patch) ".patch" else ".part")
        val url = URL(URL(UpgradeManager.baseUrl), if (patch) upgrade.patch_url else upgrade.full_url)
        val connection = url.openConnection() as HttpURLConnection
        UpgradeManager.headersProvider?.invoke()?.forEach { (key, value) -> connection.setRequestProperty(key, value) }
        // Reading responseCode sends the request; the exception thrown here ends up in onFailure
        // through execute().
        if (connection.responseCode != HttpURLConnection.HTTP_OK) throw IOException("HTTP ${connection.responseCode} for $url")
        // A positive Content-Length wins, then the size in the upgrade record; 0 turns progress
        // reports off but not the download.
        val total = connection.contentLengthLong.takeIf { it > 0 } ?: (if (patch) upgrade.patch_size else upgrade.full_size) ?: 0L
        connection.inputStream.use { input ->
            part.outputStream().use { output ->
                val buffer = ByteArray(8192)
                var done = 0L
                while (true) {
                    val count = input.read(buffer)
                    if (count < 0) break
                    output.write(buffer, 0, count)
                    done += count
                    if (total > 0) {
                        // Long arithmetic keeps large files from overflowing: 4096 bytes of 8192
                        // gives 50.
                        val progress = (done * 100 / total).toInt()
                        handler.post { callback.onProgress(progress) }
                    }
                }
            }
        }
        if (patch) {
            val built = File(target.path + ".tmp")
            // A result of 0 counts as success; the patch file is deleted in both cases.
            val result = SmartUpdate.patch(UpgradeManager.context.applicationInfo.sourceDir, part.path, built.path)
            part.delete()
            if (result != 0) {
                built.delete()
                throw IOException("patch failed: $result")
            }
            // Renaming last means the target path only ever holds a finished package.
            if (!built.renameTo(target)) throw IOException("cannot move ${built.path}")
        } else if (!part.renameTo(target)) {
            throw IOException("cannot move ${part.path}")
        }
        return target
    }
}
