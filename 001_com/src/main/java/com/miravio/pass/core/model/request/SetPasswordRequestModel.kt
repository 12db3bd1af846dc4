/*
 * Request model with upass, token and action as form-tagged fields, targeting the fixed path from
 * path().
 */
package com.miravio.pass.core.model.request

import com.miravio.pass.core.annotation.EnumParamType
import com.miravio.pass.core.annotation.PassParam

/**
 * action defaults to "login" unless the caller passes another value.
 */
data class SetPasswordRequestModel(
    @field:PassParam(paramType = EnumParamType.FORM) val upass: String,
    @field:PassParam(paramType = EnumParamType.FORM) val token: String,
    @field:PassParam(paramType = EnumParamType.FORM) val action: String = "login",
) : AbsBaseRequestModel() {
    override fun path(): String {
        return "/api/setpassword"
    }
}
