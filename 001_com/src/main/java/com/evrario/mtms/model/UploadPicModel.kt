/*
 * Upload response whose UrlModel url reads result's url, empty if null.
 */
package com.evrario.mtms.model

import com.evrario.lib.nxdesign.fileupload.UrlModel

data class UploadPicModel(val errno: Int?, val errmsg: String?, val result: PicModel?) : UrlModel {
    override val url: String
        get() = result?.url ?: ""
}
