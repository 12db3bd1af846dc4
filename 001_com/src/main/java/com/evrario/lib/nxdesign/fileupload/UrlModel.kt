/*
 * Declares a read-only url string, kept by the shrinker along with its getter.
 */
package com.evrario.lib.nxdesign.fileupload

import androidx.annotation.Keep

@Keep
interface UrlModel {
    @get:Keep
    val url: String
}
