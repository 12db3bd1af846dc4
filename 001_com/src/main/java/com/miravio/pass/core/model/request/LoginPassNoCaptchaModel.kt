package com.miravio.pass.core.model.request

import androidx.annotation.Keep
import com.miravio.pass.core.annotation.EnumParamType
import com.miravio.pass.core.annotation.PassParam

/**
 * 不带验证码的 PASS 登录 model
 * @param uname 用户名
 * @param upass 用户密码
 * @param captcha_type 验证码类型
 * @param captcha_value 验证码 Value
 */
@Keep
data class LoginPassNoCaptchaModel(
    @field:PassParam(paramType = EnumParamType.FORM)
    val uname: String,
    @field:PassParam(paramType = EnumParamType.FORM)
    val upass: String,
    @field:PassParam(paramType = EnumParamType.FORM)
    val captcha_type: Int? = null,
    @field:PassParam(paramType = EnumParamType.FORM)
    val captcha_value: String? = null,
) : AbsBaseRequestModel() {
    /**
     * This shares the loginv2 path with LoginSmsRequestModel. captcha_type and captcha_value are
     * left out of the form while null, their default.
     */
    override fun path(): String = "/api/loginv2"
}
