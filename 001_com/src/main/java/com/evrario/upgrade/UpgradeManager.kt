package com.evrario.upgrade

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.FileProvider
import com.evrario.upgrade.file.UpgradeFileHelper
import com.evrario.upgrade.foregroundservice.DownloadFileService
import com.evrario.upgrade.network.model.Upgrade
import com.evrario.upgrade.request.UpgradeRequester
import com.evrario.upgrade.status.UpgradeStatus
import com.evrario.upgrade.ui.dialog.UpgradeActivity
import java.io.File
import java.lang.ref.WeakReference
import java.security.MessageDigest

/**
 * The upgrade module: the app's values for the upgrade server (init), the check that opens the
 * upgrade dialog when the server offers a newer version, and the download's state.
 */
object UpgradeManager {
    lateinit var context: Context
    var appId = ""
    var appKey = ""
    var deviceId = ""
    /** The upgrade server; the paths of its answers (e.g. a package's URL) resolve against it. */
    var baseUrl = ""
    var headersProvider: (() -> Map<String, String>?)? = null

    var isUpgrading = false
    var isDownloading = false
    var isCancelled = false
    var isBackgrounded = false

    private var currentActivity: WeakReference<Activity>? = null

    val versionName: String
        get() = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    fun init(application: Application, appId: String, appKey: String, deviceId: String, baseUrl: String,
             headersProvider: (() -> Map<String, String>?)? = null) {
        context = application
        this.appId = appId
        this.appKey = appKey
        this.deviceId = deviceId
        this.baseUrl = baseUrl
        this.headersProvider = headersProvider
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                currentActivity = WeakReference(activity)
            }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /** Asks the upgrade server for a newer version and, when it offers one, shows the upgrade dialog. */
    fun checkUpgrade(context: Context) {
        if (isUpgrading || isCancelled) return
        UpgradeRequester.requestUpgrade(appId, appKey, deviceId, versionName, headersProvider?.invoke(), { response ->
            UpgradeStatus.store.setUpgradeResponse(response)
            response.data?.let { UpgradeActivity.start(context, it) }
        }, {})
    }

    fun download(context: Context, upgrade: Upgrade) {
        isUpgrading = true
        DownloadFileService.start(context, upgrade)
    }

    fun getCurrentActivity(): Context = currentActivity?.get() ?: context

    /** A patch applies when the server offers one made from the installed package (its md5). */
    fun isPatchUpgrade(upgrade: Upgrade): Boolean {
        val installed = File(context.applicationInfo.sourceDir ?: return false)
        if (upgrade.patch_url.isNullOrEmpty() || !installed.isFile) return false
        val md5 = MessageDigest.getInstance("MD5").digest(installed.readBytes()).joinToString("") { "%02x".format(it) }
        return md5.equals(upgrade.old_md5, ignoreCase = true)
    }

    fun getInstallIntent(context: Context, upgrade: Upgrade): Intent {
        val file = UpgradeFileHelper.getFile(upgrade)
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.upgrade.provider", file)
        return Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }
}
