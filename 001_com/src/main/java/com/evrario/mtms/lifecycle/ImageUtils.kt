package com.evrario.mtms.lifecycle

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.provider.MediaStore
import java.io.File

/** Picture helpers of the capture screens. */
object ImageUtils {
    /** The part of [bitmap] inside [rect], cut to the bitmap; null when they do not overlap. */
    fun cropBitmap(bitmap: Bitmap, rect: Rect): Bitmap? {
        val part = Rect(rect)
        if (!part.intersect(0, 0, bitmap.width, bitmap.height)) return null
        return Bitmap.createBitmap(bitmap, part.left, part.top, part.width(), part.height())
    }

    /**
     * A file path for an album pick: a file URI's own path, else the media store's path of a
     * content URI, else the content copied to the cache folder.
     */
    fun getPathFromUri(context: Context, uri: Uri?): String? {
        uri ?: return null
        if (uri.scheme == "file") return uri.path
        context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0)?.takeIf { File(it).isFile }?.let { return it }
        }
        val copy = File(context.cacheDir, "album_${System.currentTimeMillis()}.jpg")
        return context.contentResolver.openInputStream(uri)?.use { input ->
            copy.outputStream().use { input.copyTo(it) }
            copy.absolutePath
        }
    }
}
