/*
 * Request model with token, external_appid and auto_register as form-tagged fields, plus the fixed
 * endpoint path from path().
 */
package com.miravio.pass.core.model.request

import com.miravio.pass.core.annotation.EnumParamType
import com.miravio.pass.core.annotation.PassParam

/**
 * auto_register is typed as Int rather than Boolean.
 */
data class OnePassLoginRequestModel(
    @field:PassParam(paramType = EnumParamType.FORM) val token: String,
    @field:PassParam(paramType = EnumParamType.FORM) val external_appid: String,
    @field:PassParam(paramType = EnumParamType.FORM) val auto_register: Int,
) : AbsBaseRequestModel() {
    override fun path(): String {
        return "/api/onepasslogin"
    }
}
