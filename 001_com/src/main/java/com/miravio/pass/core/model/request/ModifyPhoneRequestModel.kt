/*
 * Request model for changing the phone number, carrying phone, vcode and token as form-tagged
 * fields, with path() giving its fixed endpoint.
 */
package com.miravio.pass.core.model.request

import com.miravio.pass.core.annotation.EnumParamType
import com.miravio.pass.core.annotation.PassParam

data class ModifyPhoneRequestModel(
    @field:PassParam(paramType = EnumParamType.FORM) val phone: String,
    @field:PassParam(paramType = EnumParamType.FORM) val vcode: String,
    @field:PassParam(paramType = EnumParamType.FORM) val token: String,
) : AbsBaseRequestModel() {
    override fun path(): String {
        return "/api/modifyphone"
    }
}
