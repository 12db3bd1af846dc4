/*
 * Holds the fields of a password login request, each marked as a FORM parameter, and returns
 * /api/loginv2 as its path; captcha_type and captcha_value default to null so callers may leave
 * them out.
 */
package com.miravio.pass.ui

import androidx.annotation.Keep
import com.miravio.pass.core.annotation.EnumParamType
import com.miravio.pass.core.annotation.PassParam
import com.miravio.pass.core.model.request.AbsBaseRequestModel

@Keep
internal data class LoginPassNoCaptchaModel(
    @PassParam(paramType = EnumParamType.FORM)
    val uname: String,

    @PassParam(paramType = EnumParamType.FORM)
    val upass: String,

    @PassParam(paramType = EnumParamType.FORM)
    val captcha_type: Int? = null,

    @PassParam(paramType = EnumParamType.FORM)
    val captcha_value: String? = null,
) : AbsBaseRequestModel() {
    override fun path(): String {
        return "/api/loginv2"
    }
}
