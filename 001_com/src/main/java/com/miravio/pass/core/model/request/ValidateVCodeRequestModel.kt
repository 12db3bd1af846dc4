/*
 * Request model with a required vcode and a phone that may be omitted (null by default), both
 * form-tagged, plus its fixed endpoint path.
 */
package com.miravio.pass.core.model.request

import com.miravio.pass.core.annotation.EnumParamType
import com.miravio.pass.core.annotation.PassParam

data class ValidateVCodeRequestModel(
    @field:PassParam(paramType = EnumParamType.FORM) val vcode: String,
    @field:PassParam(paramType = EnumParamType.FORM) val phone: String? = null
) : AbsBaseRequestModel() {
    override fun path(): String {
        return "/api/validatesmscode"
    }
}
