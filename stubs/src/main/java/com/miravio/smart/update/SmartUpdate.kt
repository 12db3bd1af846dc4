// Stand-in for the SmartUpdate native library (libSmartUpdate, JNI bsdiff/bspatch), which can't be
// had: the patch is applied by jbsdiff (io.sigpipe:jbsdiff, Maven Central), a bsdiff in Java.
package com.miravio.smart.update

import io.sigpipe.jbsdiff.Patch
import java.io.File

object SmartUpdate {

    /** Builds newApk from oldApk and a bsdiff patch; 0 on success, -1 on failure, as the library. */
    fun patch(oldApk: String, patch: String, newApk: String): Int = try {
        File(newApk).outputStream().use { Patch.patch(File(oldApk).readBytes(), File(patch).readBytes(), it) }
        0
    } catch (e: Exception) {
        File(newApk).delete()
        -1
    }
}
