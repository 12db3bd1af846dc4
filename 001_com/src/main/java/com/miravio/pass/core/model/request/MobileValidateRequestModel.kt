package com.miravio.pass.core.model.request

import com.miravio.pass.core.annotation.EnumParamType
import com.miravio.pass.core.annotation.PassParam

/**
 * 手机号码校验
 * @param phone 手机号码
 * @param token 校验 token
 * @param external_appid External Id
 */
data class MobileValidateRequestModel(
    @field:PassParam(paramType = EnumParamType.FORM)
    val phone: String,
    @field:PassParam(paramType = EnumParamType.FORM)
    val token: String,
    @field:PassParam(paramType = EnumParamType.FORM)
    val external_appid: String
) : AbsBaseRequestModel() {
    /**
     * All three fields are non-null, so each is always appended after the common FORM parameters.
     */
    override fun path(): String = "/api/mobilevalidate"
}
