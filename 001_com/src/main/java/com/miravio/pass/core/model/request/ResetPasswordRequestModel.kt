/*
 * Request model pairing a new password with a token as form-tagged fields, and naming its fixed
 * endpoint through path().
 */
package com.miravio.pass.core.model.request

import com.miravio.pass.core.annotation.EnumParamType
import com.miravio.pass.core.annotation.PassParam

data class ResetPasswordRequestModel(
    @field:PassParam(paramType = EnumParamType.FORM) val password: String,
    @field:PassParam(paramType = EnumParamType.FORM) val token: String,
) : AbsBaseRequestModel() {
    override fun path(): String {
        return "/api/resetpassword"
    }
}
