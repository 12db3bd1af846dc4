package com.evrario.mtms

import android.os.Build
import android.os.Environment
import java.io.File

/**
 * Facts about the device and the app's folders on it.
 */
object DeviceInfo {

    /** A tablet: the screen's shorter side is 600dp or more. */
    val isPad: Boolean
        get() = SfApplication.requireContext.resources.configuration.smallestScreenWidthDp >= 600

    fun hasExternalStorage(): Boolean =
        Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    /**
     * The app's own folder on external storage, ending with a separator.
     */
    fun getRootPath(): String =
        (SfApplication.requireContext.getExternalFilesDir(null)?.absolutePath
            ?: SfApplication.requireContext.filesDir.absolutePath) + "/"

    /**
     * The app's cache folder, ending with a separator.
     */
    fun cacheDir(): String = SfApplication.requireContext.cacheDir.absolutePath + "/"

    /** Makes the cache folder, which screens write their pictures under. */
    fun ensureInitialized() {
        File(cacheDir()).mkdirs()
    }

    /**
     * Folder, under the root path, that holds the map style files.
     */
    fun getStyleDirName(): String = "style"

    fun getOsVersion(): String = Build.VERSION.RELEASE

    fun getModel(): String = Build.MODEL

    fun getProduct(): String = Build.PRODUCT
}
