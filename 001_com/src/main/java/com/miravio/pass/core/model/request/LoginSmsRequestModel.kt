/*
 * Form request for "/api/loginv2"; uname and vcode are non-null, so a FORM string always carries
 * both after the common params.
 */
package com.miravio.pass.core.model.request

import com.miravio.pass.core.annotation.EnumParamType
import com.miravio.pass.core.annotation.PassParam

/**
 * 验证码登录 model
 * @param uname 用户名
 * @param vcode 短信验证码
 */
data class LoginSmsRequestModel(
    @field:PassParam(paramType = EnumParamType.FORM)
    val uname: String,
    @field:PassParam(paramType = EnumParamType.FORM)
    val vcode: String
) : AbsBaseRequestModel() {
    override fun path(): String = "/api/loginv2"
}
