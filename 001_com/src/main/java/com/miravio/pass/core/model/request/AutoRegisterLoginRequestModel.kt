/*
 * Form request for "/api/autoreglogin"; phone and vcode are non-null, so a FORM string always
 * carries both after the common params.
 */
package com.miravio.pass.core.model.request

import com.miravio.pass.core.annotation.EnumParamType
import com.miravio.pass.core.annotation.PassParam

/**
 * 自动登录 model
 * @param phone 手机号码
 * @param vcode 验证码
 */
data class AutoRegisterLoginRequestModel(
    @field:PassParam(paramType = EnumParamType.FORM)
    val phone: String,
    @field:PassParam(paramType = EnumParamType.FORM)
    val vcode: String
) : AbsBaseRequestModel() {
    override fun path(): String = "/api/autoreglogin"
}
