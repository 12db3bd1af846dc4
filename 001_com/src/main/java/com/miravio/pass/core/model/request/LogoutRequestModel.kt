/*
 * Request for "/api/logout"; its form string carries only common params.
 */
package com.miravio.pass.core.model.request

/**
 * 登出 model
 */
class LogoutRequestModel : AbsBaseRequestModel() {
    override fun path(): String = "/api/logout"
}
