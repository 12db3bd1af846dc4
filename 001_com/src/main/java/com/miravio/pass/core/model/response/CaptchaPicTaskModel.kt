/*
 * Captcha image task: a token, an image URL and an optional bitmap.
 */
package com.miravio.pass.core.model.response

import android.graphics.Bitmap
import com.google.gson.annotations.SerializedName

data class CaptchaPicTaskModel(
@SerializedName("token")
val token: String?,
@SerializedName("url")
val url: String?,
var bitmap: Bitmap?
)

fun CaptchaPicTaskModel.getUrlWithToken() :String{
    /**
     * Example: url a and token b give a?token=b; a null value appears as the text null.
     */
    return this.url+"?token="+this.token
}
