/*
 * Hosts the driver's main screen: three fragments switched by a bottom tab bar, with a badge for
 * the task count. onCreate runs app-wide setup first, then builds the layout, fragments and tabs,
 * and only after that fires the network requests and dialogs that may touch those tabs. The stored
 * keep-alive flag decides whether the reception service starts and the launching message is routed
 * at once, or only after the user confirms a dialog. Event-bus codes and new intents reuse the
 * same tab-switching path, `selectTab`, then `switchFragment`, which hides the current fragment
 * and shows or adds the target.
 */
package com.evrario.mtms

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue.IdleHandler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.DialogFactory
import com.evrario.lib.nxdesign.dialog.DialogButtonStyle
import com.evrario.lib_android_shadow.ServiceStarter
import com.evrario.mtms.base.BaseActivity
import com.evrario.mtms.base.ContainerActivity
import com.evrario.mtms.config.AppInitializer
import com.evrario.mtms.config.CityGroupSync
import com.evrario.mtms.common.permission.PermissionRequester
import com.evrario.mtms.config.ReceptionController
import com.evrario.mtms.event.BusEvent
import com.evrario.mtms.utils.NetworkRequester
import com.evrario.upgrade.UpgradeManager
import com.evrario.mtms.lifecycle.ActivityTracker
import com.evrario.mtms.lifecycle.permission.PermissionChecker
import com.evrario.mtms.lifecycle.permission.PermissionConfig
import com.evrario.mtms.lifecycle.storage.KeyValueStore
import com.evrario.mtms.main.home.HomeFragment
import com.evrario.mtms.main.home.ModuleInitializer
import com.evrario.mtms.model.CityManager
import com.evrario.mtms.model.Message
import com.evrario.mtms.model.TaskType
import com.evrario.mtms.modules.myorders.DetailStatus
import com.evrario.mtms.modules.myorders.MyOrdersFragment
import com.evrario.mtms.modules.userCenter.UserCenterFragment
import com.evrario.mtms.modules.userCenter.fragment.SupplySurveyFragment
import com.evrario.mtms.modules.userCenter.settings.BackgroundSettingsActivity
import com.evrario.mtms.network.task.ConfirmSupplySurveyTask
import com.evrario.mtms.network.task.GetDriverProtocalTask
import com.evrario.mtms.network.task.GetSupplySurveyTask
import com.evrario.mtms.network.task.OrderCountTask
import com.evrario.mtms.network.task.UploadDriverProtocolTask
import com.evrario.mtms.pass.AccountManager
import com.evrario.mtms.router.Router
import com.evrario.mtms.service.PushNotifier
import com.evrario.mtms.service.ReceptionService
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.util.ToastUtils
import org.greenrobot.eventbus.Subscribe

class HomeActivity : BaseActivity() {

    companion object Launcher {
        /**
         * Puts the message under "messageData", the key `handleIntentMessage` reads.
         * `FLAG_ACTIVITY_NEW_TASK` is added for non-Activity contexts, because Android rejects
         * starting an activity from them without it.
         */
        fun start(context: Context, message: Message? = null) {
            val intent = Intent(context, HomeActivity::class.java)
            if (message != null) {
                intent.putExtra("messageData", message)
            }
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * The fragment now visible. `switchFragment` hides it before showing the next one. It is null
     * on a fresh start, so the first switch hides nothing.
     */
    private var currentFragment: Fragment? = null
    /**
     * Index equals tab position: 0 `HomeFragment`, 1 `MyOrdersFragment`, 2 `UserCenterFragment`.
     * `switchFragment`, `updateDutyBadge` and `refreshOrderFragment` rely on that order.
     */
    private var fragmentArray: ArrayList<Fragment> = arrayListOf()
    /**
     * The tabs are assigned in `initTabs`. `onEvent`, `handleIntentMessage` and
     * `refreshOrderFragment` read them, so they must not run before `initTabs`.
     */
    private lateinit var tabSelfRoutePlan: TabLayout.Tab
    private lateinit var tabOrder: TabLayout.Tab
    private lateinit var tabUser: TabLayout.Tab

    @SuppressLint("SetTextI18n")
    private fun loadOrderCount() {
        NetworkRequester.request(this, OrderCountTask.Parameters(), OrderCountTask::class.java) {
            onSuccess {
                // Missing counts count as zero; e.g. heavy 3, escort null, transpotor 5 gives a
                // badge of 8.
                val dutyCount = (it.data?.heavy_count ?: 0) +
                    (it.data?.escort_count ?: 0) +
                    (it.data?.transpotor_count ?: 0)
                updateDutyBadge(dutyCount)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        ensureLoggedIn()
    }

    private fun ensureLoggedIn() {
        if (!AccountManager.isLoggedIn()) {
            AccountManager.launchLogin()
        }
    }

    /**
     * The badge sits in the custom view of tab 1, the task tab. For example, 120 shows "99+" at
     * 6sp, 7 shows "7" at 10sp, and 0, a negative count or null hides the badge.
     */
    fun updateDutyBadge(count: Int?) {
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        val item = tabLayout?.getTabAt(1)?.customView
        val tv = item?.findViewById<TextView>(R.id.homeDutyDotTv)
        if ((count ?: 0) > 99) {
            tv?.text = "99+"
            tv?.textSize = 6f
        } else {
            tv?.textSize = 10f
            tv?.text = count.toString()
        }
        tv?.visibility = if ((count ?: 0) <= 0) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * With result 1 the survey page opens as type 1 whether the confirm request succeeds or fails.
     * Result 0 only sends the answer.
     */
    private fun confirmSupplySurvey(result: Int?) {
        NetworkRequester.request(this, ConfirmSupplySurveyTask.Parameters(result), ConfirmSupplySurveyTask::class.java) {
            onSuccess { _ ->
                if(result == 1) {
                    ContainerActivity.start(this@HomeActivity, SupplySurveyFragment::class.java,
                        Bundle().apply {
                            putBoolean("isFromContainer", true)
                            putInt("type", 1)
                        }
                    )
                }
            }
            onFailed { _, errorMsg ->
                if(result == 1) {
                    ContainerActivity.start(this@HomeActivity, SupplySurveyFragment::class.java,
                        Bundle().apply {
                            putBoolean("isFromContainer", true)
                            putInt("type", 1)
                        })
                }
            }
        }
    }

    /**
     * `setContentView` must come before `initFragments` and `initTabs`, since `initTabs` finds
     * `tab_layout` and adds the first fragment into `layout_content`. `setupKeepAlive` must follow
     * `initTabs`, because it can reach `handleIntentMessage`, which selects a tab.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 初始化
        AppInitializer.init()
        // 初始化各个模块
        ModuleInitializer.init()
        UpgradeManager.checkUpgrade(this)
        // 初始化城市数据
        initCityData()
        // 初始化界面
        ActivityTracker.track(this)
        setContentView(R.layout.activity_home)
        initFragments()
        initTabs()
        checkVersionUpdate()
        setupKeepAlive()
        loadOrderCount()
        fetchSupplySurvey()
        PermissionChecker.check(this)
        requestLocationPermission()
        uploadDriverProtocol()
    }

    private fun requestLocationPermission() {
        // The success callback does nothing. A refusal only shows a toast asking the user to grant
        // location permission in the app settings.
        PermissionRequester.requestPermission(this, PermissionConfig.PermissionConfigImpl.createConfig(), {}, failedCallBack = {
            ToastUtils.show("请前往应用设置，授予应用位置权限")
        })
    }

    /**
     * The icon is set as a drawable resource. `updateTabSelection` later toggles `isSelected` on
     * it and on the title to switch their look.
     */
    private fun createTabView(title: CharSequence, icon: Int?): View {
        val view = View.inflate(this, R.layout.home_tab_item, null)
        view.findViewById<TextView>(R.id.home_tab_text).text = title
        if (icon != null) {
            view.findViewById<ImageView>(R.id.home_tab_icon).setImageResource(icon)
        }
        return view
    }

    @Subscribe
    fun onEvent(event: BusEvent) {
        if (event.code == 110) {
            tabSelfRoutePlan.select()
            selectTab(tabSelfRoutePlan)
        }
        if (event.code == 111) {
            refreshOrderFragment()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing `intent` lets `handleIntentMessage` read the new extra rather than the one the
        // activity was created with. Unlike `onCreate`, this path ignores the keep-alive flag.
        this.intent = intent
        startReceptionAndRoute()
    }

    private fun handleIntentMessage() {
        // A message opens its `ext` URL through the router. Without one, the screen falls back to
        // the first tab.
        val message = intent.getSerializableExtra("messageData") as? Message
        if (message != null) {
            Router.openUrl(SfApplication.instance, message.ext?.url)
        } else {
            tabSelfRoutePlan.select()
            selectTab(tabSelfRoutePlan)
        }
    }

    override fun handleBack() {
        // As the task root, Back sends the whole task to the background so this screen is not
        // destroyed.
        if (isTaskRoot) {
            moveTaskToBack(false)
        } else {
            super.handleBack()
        }
    }

    private fun startReceptionAndRoute() {
        // Services and push start only for a signed-in user, but the intent is routed in either
        // case.
        if (AccountManager.currentUser != null) {
            ServiceStarter.start(this.applicationContext, ReceptionService::class.java)
            ReceptionController.start()
            PushNotifier.start(this)
        }
        handleIntentMessage()
    }

    private fun setupKeepAlive() {
        // The flag defaults to false, so a fresh install sees the dialog. Until the user confirms
        // it, neither the reception services nor the launch message are handled.
        val isEnableKeep = KeyValueStore.preferences.getBoolean("enable_keep_alive", false)
        if (!isEnableKeep) {
            showKeepAliveDialog()
        } else {
            startReceptionAndRoute()
        }
    }

    private fun initCityData() {
        // 初始化城市组数据
        CityManager.updateCityGroupListInInfo(this)
        CityGroupSync.sync(this)
    }

    private fun initFragments() {
        // A recreated screen reuses the pages its fragment manager restored, and the one shown.
        val restored = supportFragmentManager.fragments
        fragmentArray = arrayListOf(
            restored.filterIsInstance<HomeFragment>().firstOrNull() ?: HomeFragment(),
            restored.filterIsInstance<MyOrdersFragment>().firstOrNull() ?: MyOrdersFragment(),
            restored.filterIsInstance<UserCenterFragment>().firstOrNull() ?: UserCenterFragment()
        )
        // On a fresh start nothing is added yet, so this is null. After recreation it picks the
        // restored page that was visible, so the next switch hides it instead of stacking pages.
        currentFragment = fragmentArray.firstOrNull { it.isAdded && !it.isHidden }
    }

    private fun initTabs() {
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        tabSelfRoutePlan = tabLayout.newTab().apply {
            customView = createTabView("货源", R.drawable.sel_home_tab_routeplan)
        }

        tabOrder = tabLayout.newTab().apply {
            customView = createTabView( "任务", R.drawable.sel_home_tab_order )
        }

        tabUser = tabLayout.newTab().apply {
            customView = createTabView( "我的", R.drawable.sel_home_tab_user )
        }

        // Add order fixes each tab's position, and positions double as indexes into
        // `fragmentArray`.
        tabLayout.addTab(tabSelfRoutePlan)
        tabLayout.addTab(tabOrder)
        tabLayout.addTab(tabUser)

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                selectTab(tab)
            }

        })
        // Shows the first page explicitly; adding tabs alone does not switch a fragment in.
        selectTab(tabSelfRoutePlan)
    }

    private fun switchFragment(pos: Int) {
        // Positions beyond the three pages are rejected with an exception.
        if (pos >= fragmentArray.size) {
            throw IllegalArgumentException("fragment is not ready")
        }
        val ft = supportFragmentManager.beginTransaction()
        val toFragment = fragmentArray[pos]
        // Returning here skips the commit and the protocol check, so re-selecting the shown page
        // has no side effects.
        if (toFragment == currentFragment) return
        currentFragment?.apply {
            ft.hide(this)
        }
        // A page is added once and later only hidden or shown, so it keeps its state between tab
        // switches.
        if (!toFragment.isAdded) {
            // 加到Activity中
            ft.add(R.id.layout_content, toFragment)
        } else {
            ft.show(toFragment)
        }
        // 显示当前Fragment
        currentFragment = toFragment
        ft.commit()
        // Every switch to the task tab re-checks whether the driver protocol is signed.
        if (pos == 1) {
            fetchDriverProtocol()
        }
    }

    private fun checkVersionUpdate() {
        val lastVersion = KeyValueStore.preferences.getString("last_version", "")
        val currentVersion = NetworkRequester.appVersion(this)
        // The stored value starts as "", so the first launch and every version change store the
        // new version. They also queue the background-run hint.
        if (lastVersion != currentVersion) {
            KeyValueStore.preferences.putString("last_version", NetworkRequester.appVersion(this) ?: "")
            // The hint waits until the main thread is idle, after startup work. Returning false
            // from the handler removes it, so it runs once.
            Looper.myQueue().addIdleHandler(IdleHandler {
                showBackgroundRunHintIdle(this)
            })
        }
    }

    private fun showBackgroundRunHintIdle(activity: HomeActivity): Boolean {
        activity.showBackgroundSettingDialog()
        return false
    }

    private fun selectTab(it: TabLayout.Tab?) {
        // A null tab falls back to position 0, the first page.
        val index = it?.position ?: 0
        switchFragment(index)
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        updateTabSelection(tabLayout, it)
    }

    private fun updateTabSelection(tabLayout: TabLayout, it: TabLayout.Tab?) {
        for (index in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(index)
            val customView = tab?.customView
            val textView = customView?.findViewById<TextView>(R.id.home_tab_text)
            val iconView = customView?.findViewById<ImageView>(R.id.home_tab_icon)
            // Only the tab matching the given one is marked selected; a null tab leaves all tabs
            // unselected.
            val isSelected = it != null && index == it.position
            iconView?.isSelected = isSelected
            textView?.isSelected = isSelected
        }
    }

    private fun showKeepAliveDialog() {
        DensityUtils.showDialog(this, "请确认",
                "为避免您错过排班任务的承接等，我们将在需要时启动云途司机APP，保持APP的活跃。",
                "确定", "notice") {
            // Services start before the flag is saved, so the flag is written only after the user
            // confirms.
            startReceptionAndRoute()
            KeyValueStore.preferences.putBoolean("enable_keep_alive", true)
        }
    }

    private fun showBackgroundSettingDialog() {
        // The single button opens `BackgroundSettingsActivity` and closes the dialog.
        // "goToBackgroundSetting" is the tag the dialog is shown under.
        DialogFactory.create(this).apply {
            setTitle("请设置后台运行")
            setMessage("设置后将有利于您及时准确地获取任务信息，快速地执行任务")
            addButton(DialogButton("去设置", DialogButtonStyle.Normal) {
                val context: Context = this@HomeActivity
                val intent = Intent(context, BackgroundSettingsActivity::class.java)
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                it.dismiss()
            })
        }.build().show("goToBackgroundSetting")
    }

    private fun fetchDriverProtocol() {
        NetworkRequester.request(this, GetDriverProtocalTask.Parameters(), GetDriverProtocalTask::class.java) {
            onSuccess { model ->
                if (model.data?.sign == false) {
                    Router.open(this@HomeActivity, "protocol", content = model.data?.content)
                }
            }
            onFailed { _, errorMsg ->
                ToastUtils.show(errorMsg)
            }
        }
    }

    private fun uploadDriverProtocol() {
        // Defaults to true, and is cleared only on a successful upload. A failed or skipped upload
        // is retried on the next `onCreate`.
        val sp = KeyValueStore.preferences.getBoolean("is_need_upload_protocol", true)
        if (sp) {
            val list = arrayOf("1", "2")
            NetworkRequester.request(this, UploadDriverProtocolTask.Parameters(list), UploadDriverProtocolTask::class.java) {
                onSuccess {
                    KeyValueStore.preferences.putBoolean("is_need_upload_protocol", false)
                }
            }
        }
    }


    private fun fetchSupplySurvey() {
        NetworkRequester.request(this, GetSupplySurveyTask.Parameters(), GetSupplySurveyTask::class.java) {
            onSuccess { model ->
                if (model.data?.isShow == 1) {
                    DensityUtils.showSurveyDialog(this@HomeActivity, model.data?.content ,model.data?.title ,"有拖欠" ,"关闭", cancel = {
                        confirmSupplySurvey(0)
                    } ,ok = {
                        confirmSupplySurvey(1)
                    })
                }
            }
            onFailed { _, errorMsg ->
                ToastUtils.show(errorMsg)
            }
        }
    }


    private fun refreshOrderFragment() {
        (fragmentArray.getOrNull(1) as? MyOrdersFragment)?.apply {
            // An attached fragment reloads in-progress orders at once. One not yet added gets the
            // status preset, for use when it is created. Either way the task tab is then shown.
            if (isAdded) {
                loadOrders(DetailStatus.Progress, TaskType.CityDelivery)
            } else {
                presetStatus(DetailStatus.Progress, 2)
            }
        }
        tabOrder.select()
        selectTab(tabOrder)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
