/*
 * UpgradeManager.checkUpgrade posts the installed version to a local DriverServer and, for a newer
 * one, starts UpgradeActivity. The tests build that activity from the recorded intent, wait for
 * its dialog, click its upgrade button, and then run DownloadFileService from the intent the click
 * recorded. Dialog texts come from the latest showing dialog's visible TextViews. Progress,
 * failure and install are checked there and in the notification under
 * NotificationHelper.NOTIFICATION_ID. Setup points DeveloperMode's url at the server and confirms
 * privacy before SdkInitializer runs, and teardown destroys any download service a test left
 * running.
 */
package com.evrario.upgrade

import android.app.Activity
import com.evrario.mtms.awaitUntil
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import com.evrario.mtms.SfApplication
import com.evrario.mtms.lifecycle.sdk.SdkInitializer
import com.evrario.mtms.module.privacy.PrivacyPolicyManager
import com.evrario.upgrade.foregroundservice.DownloadFileService
import com.evrario.upgrade.network.model.Upgrade
import com.evrario.upgrade.status.UpgradeStatus
import com.evrario.upgrade.ui.NotificationHelper
import com.evrario.upgrade.ui.dialog.UpgradeActivity
import dev.center.config.mode.core.DeveloperMode
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stub.server.DriverServer
import io.sigpipe.jbsdiff.Diff
import java.io.File
import java.nio.file.Files
import java.security.MessageDigest
import java.time.Duration

/**
 * The upgrade as the app runs it: the check at start, the dialog, the download from the stand-in
 * server and the install or retry. Its own instrumentation config (a sandbox no other class shares)
 * lets NetworkApis read the "url" set here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["stub.server", "com.evrario.upgrade"])
class UpgradeTest {
    companion object {
        /**
         * A folder for files the tests write while running, such as the patch below, given to the
         * server next to the fixed data folder; both last for the whole class.
         */
        private val answers = Files.createTempDirectory("answers").toFile()
        /**
         * Port 0 lets the server take a free port, and server.url() gives the address the app is
         * pointed at.
         */
        private val server = DriverServer(0, answers, File("stubs/server/data"))

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    private val app = RuntimeEnvironment.getApplication()
    private var service: ServiceController<DownloadFileService>? = null

    @Before
    fun startTheApp() {
        DeveloperMode.putString("url", server.url())
        PrivacyPolicyManager().confirm()
        SdkInitializer.init(app as SfApplication)
        // FileProvider keeps the roots it read, and each test has its own cache folder.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun stopTheDownload() {
        service?.destroy()
    }


    /**
     * Collects the text of every shown TextView, depth first in child order; a hidden view drops
     * its whole subtree, so texts of hidden buttons never match.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Empty when there is no dialog or the latest one is not showing, so awaitUntil can poll this
     * before the dialog appears.
     */
    private fun dialogTexts() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let(::texts).orEmpty()

    private fun click(text: String) {
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        val found = ArrayList<View>()
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        found.first().performClick()
    }

    private fun openDialog(intent: Intent): Activity {
        val activity = Robolectric.buildActivity(UpgradeActivity::class.java, intent).setup().get()
        awaitUntil(Duration.ofMillis(100)) { "立即升级" in dialogTexts() }
        return activity
    }

    private fun download() {
        click("立即升级")
        // The click only asks the system to start DownloadFileService. Robolectric records that
        // intent, so the test runs the service itself and keeps its controller for @After.
        val intent = shadowOf(app).nextStartedService
        service = Robolectric.buildService(DownloadFileService::class.java, intent).create().startCommand(0, 1)
    }

    private fun notification(): Notification =
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .getNotification(NotificationHelper.NOTIFICATION_ID)

    @Test
    fun aNewerVersionShowsTheDialog() {
        UpgradeManager.checkUpgrade(app)
        var started: Intent? = null
        awaitUntil(Duration.ofMillis(100)) { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        openDialog(started!!)
        assertTrue(dialogTexts().toString(), "发现新版本 v4.3.3" in dialogTexts())
        // The request body carries the installed version, 4.3.2 here, and the dialog above shows
        // the server's newer 4.3.3.
        assertTrue(server.requests.last().body.contains("version=4.3.2"))
    }

    @Test
    fun theSameVersionShowsNothing() {
        // Raising the installed versionName to the offered 4.3.3 makes the stored response carry
        // null data, and no activity is started.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "4.3.3"
        UpgradeManager.checkUpgrade(app)
        awaitUntil(Duration.ofMillis(100)) { UpgradeStatus.store.getUpgradeResponse()?.let { it.data == null } == true }
        assertTrue(server.requests.last().body.contains("version=4.3.3"))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun theDownloadRunsTo100PercentAndOffersInstall() {
        UpgradeManager.checkUpgrade(app)
        var started: Intent? = null
        awaitUntil(Duration.ofMillis(100)) { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        openDialog(started!!)
        download()
        awaitUntil(Duration.ofMillis(100)) { "安装" in dialogTexts() }
        assertEquals(listOf("100%", "取消", "安装"), dialogTexts().takeLast(3))
        assertEquals(100, notification().extras.getInt(Notification.EXTRA_PROGRESS))
        val upgrade = started!!.getParcelableExtra<Upgrade>("DATA")!!
        // The downloaded file, saved in the cache as upgrade-<version>.apk, must equal the
        // server's data file for this version.
        assertEquals(File("stubs/server/data/upgrade/download/driver-4.3.3.apk.json").readText(),
            File(app.cacheDir, "upgrade/upgrade-${upgrade.version}.apk").readText())

        // Clearing earlier starts makes the next recorded activity the installer intent, whose
        // data Uri uses the upgrade FileProvider authority.
        shadowOf(app).clearNextStartedActivities()
        click("安装")
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.evrario.mtms.upgrade.provider", install.data!!.authority)
    }

    @Test
    fun aFailedDownloadOffersRetry() {
        // full_url points at port 1 on this host, where the download is expected to fail, so the
        // dialog and notification switch to their retry texts.
        UpgradeActivity.start(app, Upgrade(version = "4.3.4", full_url = "http://127.0.0.1:1/driver-4.3.4.apk"))
        openDialog(shadowOf(app).nextStartedActivity)
        download()
        awaitUntil(Duration.ofMillis(100)) { "重试" in dialogTexts() }
        assertTrue(dialogTexts().contains("下载失败，请重试"))
        assertTrue(notification().extras.getString(Notification.EXTRA_TITLE)!!.endsWith("下载失败，点击重试"))
    }

    @Test
    fun aPatchBuildsTheNewPackageFromTheInstalledOne() {
        // The two payloads share most of their bytes, so jbsdiff's Diff yields a small patch from
        // old to new; old is written to the path given as the installed package's sourceDir.
        val old = "installed package 4.3.2;".repeat(200).toByteArray()
        val new = ("installed package 4.3.5;".repeat(200) + "and a new part").toByteArray()
        app.applicationInfo.sourceDir = File(app.cacheDir, "installed.apk").apply { writeBytes(old) }.path
        File(answers, "upgrade/patch").mkdirs()
        File(answers, "upgrade/patch/driver-4.3.5.patch.json").outputStream().use { Diff.diff(old, new, it) }
        // old_md5 is the lowercase hex MD5 of that installed file. full_url again points at port
        // 1, so reaching the install button proves the package was rebuilt from patch_url and the
        // installed file.
        val md5 = MessageDigest.getInstance("MD5").digest(old).joinToString("") { "%02x".format(it) }
        UpgradeActivity.start(app, Upgrade(version = "4.3.5", full_url = "http://127.0.0.1:1/driver-4.3.5.apk",
            patch_url = "/upgrade/patch/driver-4.3.5.patch", old_md5 = md5))
        openDialog(shadowOf(app).nextStartedActivity)
        download()
        awaitUntil(Duration.ofMillis(100)) { "安装" in dialogTexts() }
        assertArrayEquals(new, File(app.cacheDir, "upgrade/upgrade-4.3.5.apk").readBytes())
    }
}
