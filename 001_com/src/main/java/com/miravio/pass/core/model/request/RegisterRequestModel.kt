/*
 * Request model with phone, vcode and hook as form-tagged fields, targeting the endpoint path
 * returned by path().
 */
package com.miravio.pass.core.model.request

import com.miravio.pass.core.annotation.EnumParamType
import com.miravio.pass.core.annotation.PassParam

/**
 * hook defaults to "1" when the caller omits it.
 */
data class RegisterRequestModel(
    @field:PassParam(paramType = EnumParamType.FORM) val phone: String,
    @field:PassParam(paramType = EnumParamType.FORM) val vcode: String,
    @field:PassParam(paramType = EnumParamType.FORM) val hook: String = "1",
) : AbsBaseRequestModel() {
    override fun path(): String {
        return "/api/reglogin"
    }
}
