/*
 * Sets up the app process at start-up. onCreate stores the Application in companion fields. Only
 * in the main process does it create the Flutter engine group and run initModules, which sets up
 * storage, server selection, theme, activity tracking, asset copies, fonts, push, config, the
 * network receiver and SDKs in a fixed order. Lifecycle callbacks keep currentActivity and
 * startedActivityCount current for foreground and background detection. A connectivity receiver
 * refreshes networkType in the background, and launchPassLogin builds a login config from the
 * server DeveloperHelper has selected and passes it to PassTokenHelper.
 */
package com.evrario.mtms

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.util.Log

import com.evrario.lib.nxdesign.dialog.DialogFactory
import com.evrario.mtms.config.ConfigManager
import com.evrario.mtms.config.FontHelper
import com.evrario.mtms.lifecycle.LifecycleHelper
import com.evrario.mtms.lifecycle.sdk.SdkInitializer
import com.evrario.mtms.router.RouterActivity
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.web.WebHybridActivity
import com.miravio.pass.ui.PassConfig
import com.miravio.pass.ui.PassTokenHelper
import com.miravio.pass.ui.PassUiConfig
import com.miravio.push.core.manager.AppContextHolder
import com.miravio.push.core.util.MetaDataUtils
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent

import io.flutter.embedding.engine.FlutterEngineGroup
import io.flutter.view.FlutterMain

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import lib.developer.env.host.core.DeveloperHelper
import lib.developer.env.host.core.DeveloperOptions
import lib.developer.env.host.core.model.ServerConfig
import lib.device.common.util.id.DeviceIdUtils
import lib.kit.core.KitCore
import lib.kit.ui.widget.common.UiKit
import lib.net.utils.NetworkUtils

import java.io.File
import java.io.FileOutputStream

class SfApplication : Application() {
    companion object {

        /**
         * Holds this default until the first connectivity broadcast, after which
         * NetStateChangeReceiver overwrites it from a coroutine.
         */
        var networkType: String = "NETWORK_4G"

        /**
         * Holds the Application itself, set at the start of onCreate, so the static reference
         * cannot leak an Activity.
         */
        @SuppressLint("StaticFieldLeak")
        var instance: SfApplication? = null
            private set
        var currentActivity: Activity? = null

        /**
         * Throws NullPointerException if read before onCreate has assigned instance.
         */
        val requireInstance: SfApplication
            get() = instance!!

        var appContext: Context? = null
            private set

        /**
         * Like requireInstance, this throws if read before onCreate has run.
         */
        val requireContext: Context
            get() = appContext!!
    }

    /**
     * Counts activities that are started and not yet stopped, so 0 means no activity is visible.
     */
    var startedActivityCount = 0 //用于判断前后台切换及进程完全退出
    /**
     * Assigned only in the main process, so touching it from any other process throws
     * UninitializedPropertyAccessException.
     */
    lateinit var engineGroup: FlutterEngineGroup

    override fun onCreate() {
        super.onCreate()
        disableHiddenApiWarning()
        instance = this
        appContext = this

        // Other processes of the app get only the companion fields and skip Flutter and every
        // module initializer.
        if (isMainProcess()) {
            engineGroup = FlutterEngineGroup(this)
            FlutterMain.startInitialization(this)
            initModules()
        }
    }

    @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
    private fun disableHiddenApiWarning() {
        // Hidden API restrictions begin with Android P, so older versions need none of this
        // reflection.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return
        }
        try {
            // Each reflection block has its own try, so a failure here is logged and the
            // ActivityThread step below still runs.
            val clazz = Class.forName("android.content.pm.PackageParser\$Package")
            clazz.getDeclaredConstructor(String::class.java).isAccessible = true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val classActivityThread = Class.forName("android.app.ActivityThread")
            val methodCurrentActivityThread =
                classActivityThread.getDeclaredMethod("currentActivityThread").apply {
                    isAccessible = true
                }
            val activityThread = methodCurrentActivityThread.invoke(null)
            val mHiddenApiWarningShown =
                classActivityThread.getDeclaredField("mHiddenApiWarningShown").apply {
                    isAccessible = true
                }
            // Marks the hidden API warning as already shown on the current ActivityThread, so the
            // system does not display it.
            mHiddenApiWarningShown.setBoolean(activityThread, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Steps run on the main thread in this order. Fonts and asset copies are only launched on IO,
     * so they may finish after onCreate returns.
     */
    private fun initModules() {
        KitCore.init(this)
        MMKV.initialize(this)
        initRemoteConfig()
        initUiTheme()
        registerActivityCallbacks()
        copyStyleDataIfNeeded()
        initCustomFonts()
        LifecycleHelper.init(applicationContext)
        AppContextHolder.init(this, object : AppContextHolder.PushLogger {
            // A push link without sf_data goes on to RouterActivity, as the app's own links do.
            override fun operateCallback(): ((Intent?) -> Unit)? = {
                startActivity(Intent(this@SfApplication, RouterActivity::class.java).setData(it?.data).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        })
        ConfigManager.init(this)
        Log.i("sha", getSignatureSha(this))
        registerNetworkReceiver()
        SdkInitializer.init(this)
    }

    /**
     * 监听当前正在前台的 Activity 和前后台切换
     */
    private fun registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {
                currentActivity = activity
            }

            override fun onActivityStarted(activity: Activity) {
                // Worked example: A starts (0 to 1, logs foreground), B starts (2), A stops (1), B
                // stops (0, logs background).
                if (startedActivityCount == 0) {
                    Log.e("app", "进前台")
                }
                startedActivityCount++
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (activity == currentActivity) {
                    currentActivity = null
                }
                // A finishing activity destroyed while no activity is started is treated as the
                // process exiting, and is reported to MobclickAgent.
                if (startedActivityCount == 0 && activity.isFinishing) {
                    Log.e("app", "退出")
                    MobclickAgent.onKillProcess(applicationContext)
                }
            }

            override fun onActivityStopped(activity: Activity) {
                // Decrementing before the check is what lets the last stop see 0 and log the move
                // to the background.
                startedActivityCount--
                if (startedActivityCount == 0) {
                    Log.e("app", "进后台")
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

        })
    }

    private fun initCustomFonts() {
        // GlobalScope is not tied to any lifecycle, and onCreate does not wait for fonts to load.
        GlobalScope.launch(Dispatchers.IO) {
            FontHelper.loadFonts()
        }
    }

    private fun copyStyleDataIfNeeded() {
        // Runs only when external storage is present; otherwise no style files are written.
        if (DeviceInfo.hasExternalStorage()) {
            val fatherPath = DeviceInfo.getRootPath() + DeviceInfo.getStyleDirName()
            val file = File(fatherPath)
            if (!file.exists()) {
                file.mkdirs()
            }
            val style = File(fatherPath, "/style.data")
            val styleX = File(fatherPath, "/style_extra.data")
            // Only the presence of style_extra.data decides. When it is missing, both files are
            // copied, replacing any existing style.data.
            if (!styleX.exists()) {
                copyAssetToSdCard(style, "style.data")
                copyAssetToSdCard(styleX, "style_extra.data")
            }
        }
    }

    private fun copyAssetToSdCard(file: File, assetKey: String) {
        // Runs on IO and does nothing if instance is null. runCatching covers only the copy loop,
        // so a failure there logs and deletes the partly written file.
        GlobalScope.launch(Dispatchers.IO) {
            instance?.assets?.open(assetKey)?.use { inputStream ->
                FileOutputStream(file).use { outputStream ->
                    runCatching {
                        val buffer = ByteArray(1024 * 4)
                        var ch = inputStream.read(buffer)
                        // read returns -1 at end of stream, and writing only ch bytes keeps the
                        // last short chunk from being padded with stale buffer data.
                        while (ch != -1) {
                            outputStream.write(buffer, 0, ch)
                            ch = inputStream.read(buffer)
                        }
                    }.onFailure {
                        Log.e("app", "copy $assetKey failed", it)
                        file.delete()
                    }
                }
            }
        }
    }

    /**
     * Each ServerConfig holds a default URL, a key ("url", "passUrl", "pushUrl") and a candidate
     * list whose first entry is that default. launchPassLogin reads the "passUrl" key.
     */
    private fun buildServerConfigs(): List<ServerConfig> {
        val configs = mutableListOf<ServerConfig>()
        configs.add(
            ServerConfig(
                "https://fpd.logistics.example", "url", listOf(
                    "https://fpd.logistics.example",
                    "http://10.210.40.46:8795",
                    "http://10.210.40.45:8105",
                    "http://10.210.40.121:8105",
                    "http://10.210.64.40:8795",
                    "http://10.210.40.59:8105",
                    "http://10.188.40.223:8206",
                    "http://10.188.40.81:8206",
                    "http://10.210.40.132:8105",
                    "http://10.210.40.132:8795"
                )
            )
        )
        configs.add(
            ServerConfig(
                "https://passtc.logistics.example", "passUrl", listOf(
                    "https://passtc.logistics.example",
                    "http://10.210.40.47:8090",
                    "http://10.210.40.51:8090"
                )
            )
        )
        configs.add(
            ServerConfig(
                "https://lcstc.logistics.example", "pushUrl", listOf(
                    "https://lcstc.logistics.example",
                    "http://10.210.40.84:8180"
                )
            )
        )
        return configs
    }

    /**
     * 初始化远程配置
     */
    fun initRemoteConfig() {
        // Returns without setting anything up if called before onCreate has set appContext.
        if (appContext == null) {
            return
        }
        val developerHelper = DeveloperHelper
        developerHelper.init(
            requireContext,
            DeveloperOptions.run {
                setServerConfigs(buildServerConfigs())
                // URLs passed to this handler open in WebHybridActivity with an empty title
                // argument.
                setUrlHandler {
                    WebHybridActivity.start(requireContext, it, "", false)
                }
                build()
            }
        )
        // Applies the config from getCurrentConfig right after init, so the selected servers are
        // in effect before later modules start.
        developerHelper.applyConfig(developerHelper.getCurrentConfig())
    }

    private fun initUiTheme() {
        DialogFactory.initTheme(
            this,
            R.color.color_dialog_theme,
            R.color.color_dialog_cursor
        )
        UiKit.init(this)
    }

    private fun registerNetworkReceiver() {
        val intent = IntentFilter()
        intent.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // Registered on the Application and never unregistered, so it receives broadcasts for the
        // life of the process.
        registerReceiver(NetStateChangeReceiver(), intent)
    }

    inner class NetStateChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == ConnectivityManager.CONNECTIVITY_ACTION) {
                // The update happens asynchronously, so readers may briefly see the previous
                // networkType after a change.
                GlobalScope.launch {
                    networkType = NetworkUtils.getNetworkTypeName(appContext)
                }
            }
        }
    }

    private fun isMainProcess(): Boolean {
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processInfos = am.runningAppProcesses
        val mainProcessName = packageName
        val myPid = Process.myPid()
        // The main process is named after the package, so a match on both pid and name means this
        // is the main process. No match returns false.
        return processInfos.any { info -> info.pid == myPid && mainProcessName == info.processName }
    }

    fun launchPassLogin() {
        // Falls back to an empty client id when the manifest meta-data is absent.
        val clientId = MetaDataUtils.getMetaData(applicationContext, "com.miravio.push.app_id") ?: ""
        PassConfig(
            DeveloperHelper.getUrl("passUrl", "https://passtc.logistics.example"),
            resources.getString(R.string.pass_platform),
            DeviceIdUtils.getCUID(this),
            PassUiConfig(this).apply {
                setLoginButtonDrawable(R.drawable.shape_login_button_bg)
                setLogoImage(resources.getDrawable(R.drawable.icon_sftc_logo))
                failedToast {
                    ToastUtils.show(it)
                }
                showSemitransparent(true)
            },
            clientId
        ).run {
            // Inside run, this is the PassConfig just built, and it is handed to PassTokenHelper.
            PassTokenHelper.init(this)
        }
    }
}
