package com.miravio.pass.core.model.request

import com.miravio.pass.core.annotation.EnumParamType
import com.miravio.pass.core.annotation.PassParam

/**
 * CAS 登录 model
 * @param ticket 用于 CAS 登录的 ticket
 */
data class LoginCasRequestModel(
    @field:PassParam(paramType = EnumParamType.FORM)
    val ticket: String
) : AbsBaseRequestModel() {
    /**
     * ticket is the only field sent after the common FORM parameters.
     */
    override fun path(): String = "/api/caslogin"
}
