/*
 * Each call reads its value anew, so a changed locale or config shows at once; channel and version
 * name fall back to an empty string when missing.
 */
package lib.pass.sdk.core

import com.evrario.mtms.SfApplication
import com.miravio.pass.ui.PassTokenHelper
import com.miravio.push.core.util.MetaDataUtils
import java.util.Locale

/**
 * The values the pass SDK sends with every request, from its PassConfig and the app.
 */
object PassCore {
    /**
     * Checked on every read; throws IllegalArgumentException before PassTokenHelper.init has set
     * the config.
     */
    private val config
        get() = requireNotNull(PassTokenHelper.config) { "PassTokenHelper.init was not called" }

    fun language(): String = Locale.getDefault().language

    fun platform(): String = config.platform

    fun cuid(): String = config.cuid

    fun appId(): String = config.clientId

    fun channel(): String = MetaDataUtils.getMetaData(SfApplication.requireContext, "channel") ?: ""

    fun versionName(): String = SfApplication.requireContext.let {
        it.packageManager.getPackageInfo(it.packageName, 0).versionName ?: ""
    }
}
