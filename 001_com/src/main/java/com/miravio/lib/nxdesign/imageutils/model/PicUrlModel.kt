/*
 * Carries the picture URL nested under DefaultUrlModel's data field.
 */
package com.miravio.lib.nxdesign.imageutils.model

import androidx.annotation.Keep

@Keep
data class PicUrlModel (
    @Keep val pic_url: String?
)
