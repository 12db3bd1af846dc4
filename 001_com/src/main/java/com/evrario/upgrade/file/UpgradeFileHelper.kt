package com.evrario.upgrade.file

import com.evrario.upgrade.UpgradeManager
import com.evrario.upgrade.network.model.Upgrade
import java.io.File

/**
 * Where an upgrade's package is kept (the cache folder the upgrade FileProvider shares). The
 * download writes beside it and renames, so a file there is whole.
 */
object UpgradeFileHelper {
    fun getFile(upgrade: Upgrade): File =
        File(File(UpgradeManager.context.cacheDir, "upgrade").apply { mkdirs() }, "upgrade-${upgrade.version}.apk")

    fun isDownloaded(upgrade: Upgrade): Boolean = getFile(upgrade).isFile

    fun getDownloadedFile(upgrade: Upgrade): File? = getFile(upgrade).takeIf { it.isFile }
}
