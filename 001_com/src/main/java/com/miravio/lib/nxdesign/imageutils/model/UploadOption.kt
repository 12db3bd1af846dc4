package com.miravio.lib.nxdesign.imageutils.model

import com.evrario.lib.nxdesign.fileupload.UrlModel
import com.miravio.lib.nxdesign.imageutils.BaseOptions

/**
 * How picked images are shown and uploaded: each one is posted as the file field
 * [uploadParamsName], with [uploadBasePostParams] as form fields, to [uploadUrl]; the answer, read
 * as [responseClass], gives the image's URL.
 */
class UploadOption : BaseOptions() {
    var drawableSize: ImageSize = ImageSize.Fixed(80, 80)
    var uploadUrl = ""
    var uploadParamsName = "file"
    var uploadBasePostParams: Map<String, String> = emptyMap()
    var responseClass: Class<out UrlModel>? = null
}
