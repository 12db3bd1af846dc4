/*
 * Request model with no parameters; its only content is its fixed endpoint path.
 */
package com.miravio.pass.core.model.request

class SSNRequestModel : AbsBaseRequestModel() {
    override fun path(): String {
        return "/api/ssn"
    }
}
