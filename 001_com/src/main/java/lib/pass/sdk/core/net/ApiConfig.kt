package lib.pass.sdk.core.net

import com.miravio.pass.ui.PassTokenHelper

object ApiConfig {
    /**
     * The pass server: the "passUrl" setting the app handed to PassTokenHelper.init.
     */
    fun baseUrl(): String = requireNotNull(PassTokenHelper.config) { "PassTokenHelper.init was not called" }.url
}
