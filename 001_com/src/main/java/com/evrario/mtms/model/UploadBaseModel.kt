/*
 * Wraps an upload response and exposes its image URL through UrlModel.
 */
package com.evrario.mtms.model

import com.evrario.lib.nxdesign.fileupload.UrlModel

data class UploadBaseModel(
    val errno: Int?,
    val errmsg: String?,
    val result: PicUrlModel?
) : UrlModel {
    /**
     * Returns an empty string when result or img_url is null.
     */
    override val url: String get() = result?.img_url ?: ""
}
