package com.evrario.mtms.utils

import java.io.File

/**
 * The app's file helpers.
 */
object FileUtils {
    /** Makes [dir] and its missing parents; true when it exists afterwards. */
    fun createDir(dir: File): Boolean = dir.isDirectory || dir.mkdirs()
}
