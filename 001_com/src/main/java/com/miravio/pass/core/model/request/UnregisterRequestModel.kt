/*
 * Request model with no parameters that only supplies the fixed endpoint path.
 */
package com.miravio.pass.core.model.request

class UnregisterRequestModel : AbsBaseRequestModel() {
    override fun path(): String {
        return "/api/unregister"
    }
}
