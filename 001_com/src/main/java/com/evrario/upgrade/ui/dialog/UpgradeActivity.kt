/*
 * Hosts the upgrade dialog in its own activity. start() launches it with an Upgrade parcel under
 * "DATA". onCreate reads that model and registers a receiver that forwards download progress,
 * failure, success and retry broadcasts to the dialog, and onDestroy unregisters it. The first
 * onResume creates the dialog and requests upgrade data; whether the request succeeds or fails,
 * showUpgradeDialog then chooses between the install-ready and download-prompt states and shows
 * the dialog. The dialog's buttons call back into cancel, doDownload, doBackground and doInstall.
 */
package com.evrario.upgrade.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.evrario.upgrade.R
import com.evrario.upgrade.UpgradeManager
import com.evrario.upgrade.file.UpgradeFileHelper
import com.evrario.upgrade.network.model.Upgrade
import com.evrario.upgrade.request.UpgradeRequester
import com.evrario.upgrade.status.UpgradeStatus
import com.evrario.upgrade.ui.NotificationHelper

internal class UpgradeActivity : AppCompatActivity() {

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets this be started from a context that is not an Activity, such
         * as the application context.
         */
        fun start(context: Context, model: Upgrade) {
            val intent = Intent(context, UpgradeActivity::class.java)
            val bundle = Bundle().apply {
                putParcelable("DATA", model)
            }
            intent.putExtras(bundle)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    private lateinit var upgrade: Upgrade

    /**
     * Makes onResume start the request and create the dialog only once per activity instance.
     */
    private var upgradeStarted = false

    private var upgradeDialog: UpgradeDialog? = null

	/**
	 * Action strings must match those broadcast by the download side, and any other action is
	 * ignored. A missing progress extra reads as 0, and a retry resets the bar to 0.
	 */
	private val downloadReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context?, intent: Intent) {
			when (intent.action) {
				"UPDATE_DOWNLOAD_PROGRESS" -> {
					val progress = intent.getIntExtra("DOWNLOAD_PROGRESS", 0)
					upgradeDialog?.setDownloadProgress(progress)
				}
				"DOWNLOAD_FAIL" -> upgradeDialog?.showDownloadFailed()
				"DOWNLOAD_SUCCESS" -> upgradeDialog?.showInstallReady()
				"DOWNLOAD_RETRY" -> upgradeDialog?.setDownloadProgress(0)
			}
		}
	}

    override fun onCreate(savedInstanceState: Bundle?) {
	    super.onCreate(savedInstanceState)
        // The activity must be launched through start(). Without the DATA extra, the cast on a
        // null value throws.
        upgrade = intent.getParcelableExtra<Upgrade>("DATA") as Upgrade
	    // Registered for the activity's lifetime and paired with the unregister in onDestroy.
	    registerReceiver(downloadReceiver, IntentFilter().apply {
		    addAction("UPDATE_DOWNLOAD_PROGRESS")
		    addAction("DOWNLOAD_FAIL")
		    addAction("DOWNLOAD_SUCCESS")
		    addAction("DOWNLOAD_RETRY")
	    })
    }

	override fun onDestroy() {
		super.onDestroy()
		unregisterReceiver(downloadReceiver)
	}

	/**
	 * Created while the activity is being constructed on the main thread, so the delayed finish
	 * calls below run on the main looper.
	 */
	private val handler = Handler()

	/**
	 * Marks the upgrade as cancelled and removes the notification, then dismisses the dialog. The
	 * hide animation is loaded only to read its duration, and finish waits that long.
	 */
	private fun cancel(dialog: Dialog) {
		UpgradeManager.isCancelled = true
		NotificationHelper.instance.cancel()
		upgradeDialog?.dismiss()
        val animation = AnimationUtils.loadAnimation(this, R.anim.lib_upgrade_bottom_in_out_hide)
        handler.postDelayed({
            // 等待动画结束再跳转
            if (isActivityGone(this)) {
                return@postDelayed
            }
            finish()
        }, animation.duration)
    }

    /**
     * Works like cancel, but it flags the upgrade as backgrounded and leaves the notification in
     * place, so the download can continue.
     */
    private fun doBackground(dialog: Dialog) {
		UpgradeManager.isBackgrounded = true
        upgradeDialog?.dismiss()
        val animation = AnimationUtils.loadAnimation(this, R.anim.lib_upgrade_bottom_in_out_hide)
        handler.postDelayed({
            // 等待动画结束再跳转
            if (isActivityGone(this)) {
                return@postDelayed
            }
            finish()
        }, animation.duration)
    }

    /**
     * Starts the download. Its progress and result come back through downloadReceiver.
     */
    private fun doDownload(dialog: Dialog) {
	    UpgradeManager.download(this, upgrade)
    }

    private fun doInstall(dialog: Dialog) {
        installDownloadedFile()
    }

    /**
     * Any request code other than 1024 is ignored here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 返回后重新尝试安装
        if (requestCode == 1024) {
            installDownloadedFile()
        }
    }

    /**
     * Opens the system package installer through ACTION_VIEW with the APK MIME type. On N and
     * later, the read grant lets the installer open the content URI.
     */
    private fun openApkInstaller(uri: Uri) {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        startActivity(intent)
    }

    private fun createUpgradeDialog() {
        if (upgradeDialog == null && !isActivityGone(this)) {
            upgradeDialog =
                UpgradeDialog(this, upgrade, ::cancel, ::doDownload, ::doBackground, ::doInstall)
        }
    }

    /**
     * If no downloaded file is found, the method does nothing. On N and later, the authority must
     * match a FileProvider declared as "<package>.upgrade.provider".
     */
    private fun installDownloadedFile() {
	    val file = UpgradeFileHelper.getDownloadedFile(upgrade)
        if (file != null && file.exists()) {
            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                FileProvider.getUriForFile(
	                this, "${UpgradeManager.context.packageName}.upgrade.provider",
                        file
                )
            } else {
                Uri.fromFile(file)
            }
            launchInstaller(uri)
        }
    }

    private fun launchInstaller(uri: Uri) {
        openApkInstaller(uri)
    }

    /**
     * The state is chosen from the response held in UpgradeStatus.store, not from the upgrade
     * field. A forced upgrade is recorded as shown only after show() is called on a live activity.
     */
    private fun showUpgradeDialog() {

        // 创建 dialog
        createUpgradeDialog()

        // 更新展示内容
        if (UpgradeStatus.store.getUpgradeResponse()?.data != null
            && UpgradeFileHelper.isDownloaded(UpgradeStatus.store.getUpgradeResponse()?.data!!)
        ) {
            upgradeDialog?.showInstallReady()
        } else {
            upgradeDialog?.showDownloadPrompt()
        }

        // 显示 dialog
        if (isActivityGone(this)) return

        upgradeDialog?.show()
        // 记录已经展示
        if (upgrade.isForce) {
            UpgradeStatus.store.setForceShown(true)
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    fun isActivityGone(activity: Activity?): Boolean {
        return activity?.let {
            it.isFinishing || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && it.isDestroyed)
        } ?: true
    }

    override fun onResume() {
        super.onResume()
        // Both callbacks show the dialog. On a network error, it uses whatever response the store
        // already held.
        if (!upgradeStarted && !isActivityGone(this)) {
            upgradeStarted = true

	        // 创建 dialog
	        createUpgradeDialog()

            // If headersProvider is null, the request receives null headers.
            UpgradeRequester.requestUpgrade(
                UpgradeManager.appId,
                UpgradeManager.appKey,
                UpgradeManager.deviceId,
                UpgradeManager.versionName,
                UpgradeManager.headersProvider?.invoke(),
                { data ->
                    // 服务器返回数据，更新内容
                    UpgradeStatus.store.setUpgradeResponse(data)
                    showUpgradeDialog()
                },
                {
                    // 网络错误，试一次吧
                    showUpgradeDialog()
                }
            )

        }
    }

}
