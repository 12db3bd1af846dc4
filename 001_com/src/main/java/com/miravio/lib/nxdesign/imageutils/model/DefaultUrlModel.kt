/*
 * Response wrapper that exposes its nested picture URL through UrlModel.
 */
package com.miravio.lib.nxdesign.imageutils.model

import androidx.annotation.Keep
import com.evrario.lib.nxdesign.fileupload.UrlModel

@Keep
data class DefaultUrlModel(
    @Keep val errno: String?,
    @Keep val errmsg: String?,
    @Keep val data: PicUrlModel?
) : UrlModel {
    /**
     * Yields an empty string when data or pic_url is null.
     */
    override val url: String get() = data?.pic_url ?: ""
}
