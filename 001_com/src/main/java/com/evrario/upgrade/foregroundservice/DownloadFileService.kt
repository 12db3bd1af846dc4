/*
 * Downloads an upgrade package in a started service and reports progress through broadcasts and a
 * notification. onStartCommand reads the Upgrade from the "DATA" extra, checks that a download URL
 * exists, registers a receiver for "DOWNLOAD_RETRY" and calls startDownload. The companion's start
 * reuses a running instance instead of starting the service again. startDownload runs a
 * DownloadTask after 400 ms, and its callback sends UPDATE_DOWNLOAD_PROGRESS, DOWNLOAD_FAIL or
 * DOWNLOAD_SUCCESS while keeping the UpgradeManager flags in step. On success it posts an install
 * notification, opens either UpgradeActivity or the installer, and stops itself.
 */
package com.evrario.upgrade.foregroundservice

import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.IBinder
import com.evrario.upgrade.UpgradeManager
import com.evrario.upgrade.download.task.DownloadTask
import com.evrario.upgrade.network.model.Upgrade
import com.evrario.upgrade.status.UpgradeStatus
import com.evrario.upgrade.ui.NotificationHelper
import com.evrario.upgrade.ui.dialog.UpgradeActivity
import com.evrario.upgrade.util.AppUtils
import java.io.File

internal class DownloadFileService: Service() {

    private lateinit var upgrade: Upgrade
    /**
     * Highest progress sent so far. It starts at -1 so that a first report of 0 gets through, and
     * a failure resets it to -1 so a retry can count up from the start again.
     */
    private var downloadProgress: Int = -1

    /**
     * Set to null in onDestroy, so the ?. calls skip any later posting.
     */
    private var handler: Handler? = Handler()

    /**
     * Catches the broadcast sent by the retry PendingIntent built in onFailure and starts the
     * download again.
     */
    private val broadCastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            when (intent.action) {
                "DOWNLOAD_RETRY" -> {
                    startDownload()
                }
            }
        }
    }

    /**
     * Sends 0% at once so the UI and notification reset before the delayed task begins.
     */
    private fun startDownload() {
        val intent = Intent()
        intent.action = "UPDATE_DOWNLOAD_PROGRESS"
        intent.putExtra("DOWNLOAD_PROGRESS", 0)
        UpgradeManager.isDownloading = true
        sendBroadcast(intent)
        NotificationHelper.instance.update(0,"${AppUtils.getAppName(this@DownloadFileService)}v${upgrade.version} 下载中", "0%",null)
        handler?.postDelayed(object : Runnable {
            override fun run() {
                DownloadTask(upgrade, object : DownloadTask.DownloadCallback {
                    override fun onProgress(progress: Int) {
                        UpgradeManager.isDownloading = true
                        // Ignores repeated or falling values: after 37, a report of 37 or 30 is
                        // dropped and only 38 or more is sent.
                        if (progress <= downloadProgress) return
                        downloadProgress = progress
                        val intent = Intent()
                        intent.action = "UPDATE_DOWNLOAD_PROGRESS"
                        intent.putExtra("DOWNLOAD_PROGRESS", progress)
                        sendBroadcast(intent)
                        NotificationHelper.instance.update(progress, "${AppUtils.getAppName(this@DownloadFileService)}v${upgrade.version} 下载中", "$progress%", null)
                    }

                    override fun onFailure(e: Exception) {
                        UpgradeManager.isUpgrading = false
                        UpgradeManager.isDownloading = false
                        val intent = Intent()
                        intent.action = "DOWNLOAD_FAIL"
                        sendBroadcast(intent)
                        downloadProgress = -1
                        val pendingIntent = Intent()
                        pendingIntent.action = "DOWNLOAD_RETRY"
                        // Request code 1 with FLAG_CANCEL_CURRENT replaces any earlier retry
                        // PendingIntent, so only the latest one is live.
                        val pi = PendingIntent.getBroadcast(this@DownloadFileService, 1, pendingIntent, PendingIntent.FLAG_CANCEL_CURRENT)
                        NotificationHelper.instance.update(0, "${AppUtils.getAppName(this@DownloadFileService)}v${upgrade.version} 下载失败，点击重试", null,pi)
                        UpgradeStatus.store.isDialogShowing = false
                    }

                    override fun onSuccess(file: File) {
                        UpgradeManager.isUpgrading = false
                        UpgradeManager.isDownloading = false
                        // Waits 300 ms before it posts the success notification, launches the
                        // install step and stops the service.
                        handler?.postDelayed(object : Runnable {
                            override fun run() {
                                val intent = Intent()
                                intent.action = "DOWNLOAD_SUCCESS"
                                val intent1 = PendingIntent.getActivity(
                                    this@DownloadFileService,
                                    0,
                                    UpgradeManager.getInstallIntent(
                                        this@DownloadFileService,
                                        upgrade
                                    ),
                                    PendingIntent.FLAG_CANCEL_CURRENT
                                )
                                NotificationHelper.instance.update(
                                    100,
                                    "${AppUtils.getAppName(this@DownloadFileService)}v${upgrade.version} 下载成功，点击安装",
                                    null,
                                    intent1
                                )
                                // If the upgrade dialog was showing, it is reopened on the current
                                // activity; otherwise the install intent is started directly.
                                if (UpgradeStatus.store.isDialogShowing) {
                                    UpgradeActivity.start(
                                        UpgradeManager.getCurrentActivity(),
                                        upgrade
                                    )
                                } else {
                                    startActivity(
                                        UpgradeManager.getInstallIntent(
                                            this@DownloadFileService,
                                            upgrade
                                        )
                                    )
                                }
                                sendBroadcast(intent)
                                UpgradeStatus.store.isDialogShowing = false
                                // Stopping the service triggers onDestroy, which clears
                                // runningInstance.
                                stopSelf()
                            }
                        }, 300)
                    }
                }).execute()
            }
        }, 400)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending 400 ms or 300 ms runnables so they do not run after the service is
        // gone.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        // Cleared so that the next start call launches a fresh service instead of reusing this
        // one.
        runningInstance = null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // A null intent comes from the system restarting a START_STICKY service; without an
        // Upgrade there is nothing to download.
        if (intent == null) {
            return START_STICKY
        }
        upgrade = intent.getParcelableExtra("DATA")
        // Use the patch package when present and applicable, otherwise the full package
        val path = if (upgrade.patch_url.isNullOrEmpty() || !UpgradeManager.isPatchUpgrade(upgrade)) upgrade.full_url else upgrade.patch_url
        // If neither the chosen patch URL nor the full URL is present, no receiver is registered
        // and no download begins.
        if (path.isNullOrEmpty()) {
            return START_STICKY
        }

        registerReceiver(broadCastReceiver, IntentFilter().apply {
            addAction("DOWNLOAD_RETRY")
        })
        startDownload()
        // Set only after a download has started, so that start can route later calls here.
        runningInstance = this
        return START_STICKY
    }

    companion object {
        private var runningInstance: DownloadFileService? = null

        /**
         * When an instance is running, its own stored upgrade is downloaded again and the upgrade
         * argument is not used.
         */
        fun start(context: Context,upgrade: Upgrade) {
            runningInstance?.let {
                it.startDownload()
                return
            }
            val service = Intent(context, DownloadFileService::class.java)
            service.putExtra("DATA", upgrade)
            context.startService(service)
        }
    }
}
