/*
 * Runs a camera scanner and sends each decoded code to an unload page, a load page, or whichever
 * of the two is showing in a pager. The "type" extra picks the mode: 0 is unload only, 1 is load
 * only, and any other value shows both. onCreate reads the extras, then builds the fragments, then
 * the tabs. The lifecycle and the unload page drive FastScan through pauseScan and resumeScan, and
 * a small state field stops repeated calls from repeating camera work.
 */
package com.evrario.mtms.modules.myorders

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.SurfaceView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.caldalor.scan.b.FastScan
import com.caldalor.scan.b.inter.IScanResult
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.base.BaseActivity
import com.evrario.mtms.base.BaseFragment
import com.evrario.mtms.modules.myorders.views.UnSFOrderScanTabView
import com.evrario.mtms.util.ToastUtils

class UnSFOrderScanActivity : BaseActivity() {

    /**
     * Both fragments are assigned in setupFragments even when only one is shown, so the callbacks
     * below can read either one.
     */
    private lateinit var unloadFragment: UnloadFragment
    private lateinit var loadFragment: LoadFragment
    private var taskCode: String? = null
    private var fastScan: FastScan? = null
    private var lightOn = false
    /**
     * Time of the last accepted scan. Only scans that pass the two-second gate update it.
     */
    private var lastScanTime = 0L
    /**
     * Defaults to 2 (both pages) when the "type" extra is missing.
     */
    private var scanType = 2

    companion object {
        /**
         * The extra keys here must match the ones readIntentExtras reads.
         */
        fun start(context: Context, type: Int, taskCode: String) {
            val intent = Intent(context, UnSFOrderScanActivity::class.java).apply {
                putExtra("type", type)
                putExtra("taskCode", taskCode)
            }
            context.startActivity(intent)
        }
    }


    /**
     * Pages for OrderPagerAdapter, in order. In two-page mode index 0 is unload and 1 is load,
     * which handleScanCode depends on.
     */
    private val fragmentList = arrayListOf<BaseFragment>()

    /**
     * A camera failure only shows a toast, and a null decode result is dropped.
     */
    private val scanResultListener: IScanResult = object : IScanResult {
        override fun cameraFailed(e: Throwable?) {
            ToastUtils.show("相机初始化失败，请稍后重试")
        }

        override fun onSuccess(text: String?) {
            text?.let { handleScanCode(it) }
        }

        override fun onFailed() {
        }

        override fun surfaceCreated() {
        }
    }

    /**
     * Flips the torch, then tells only the fragments in use. For example, with scanType 0 only
     * unloadFragment gets the new state.
     */
    private fun toggleLight() {
        lightOn = if (lightOn) {
            fastScan?.offLight()
            false
        } else {
            fastScan?.openLight()
            true
        }
        when (scanType) {
            1 -> loadFragment.setLight(lightOn)
            0 -> unloadFragment.setLight(lightOn)
            else -> {
                unloadFragment.setLight(lightOn)
                loadFragment.setLight(lightOn)
            }
        }

    }

    /**
     * Example: a scan accepted at 10000 ms sets lastScanTime. A scan at 11500 ms is dropped
     * without updating it, so a scan at 12000 ms is accepted.
     */
    private fun handleScanCode(it: String) {
        // Ignore scans that arrive within 2 seconds of the previous one
        if (System.currentTimeMillis() - lastScanTime < 2000) return
        lastScanTime = System.currentTimeMillis()
        when (scanType) {
            1 -> loadFragment.handleScan(it)
            0 -> unloadFragment.handleScan(it)
            else -> {
                // In two-page mode, pager page 0 is the unload fragment.
                if (findViewById<ViewPager>(ViewIds.scanViewPager).currentItem == 0) {
                    unloadFragment.handleScan(it)
                } else {
                    loadFragment.handleScan(it)
                }
            }
        }
    }

    private fun readIntentExtras() {
        scanType = intent.getIntExtra("type", 2)
        taskCode = intent.getStringExtra("taskCode")
    }

    private fun setupFragments() {
        // Fragments that the FragmentManager already holds are reused before new ones are made. A
        // missing taskCode becomes an empty string.
        loadFragment = supportFragmentManager.fragments.filterIsInstance<LoadFragment>().firstOrNull()
            ?: LoadFragment.newInstance(taskCode ?: "")
        unloadFragment = supportFragmentManager.fragments.filterIsInstance<UnloadFragment>().firstOrNull()
            ?: UnloadFragment.newInstance(taskCode ?: "")
        when (scanType) {
            1 -> fragmentList.add(loadFragment)
            0 -> fragmentList.add(unloadFragment)
            else -> {
                fragmentList.add(unloadFragment)
                fragmentList.add(loadFragment)
            }
        }
        // In two-page mode, back on the load page moves to the unload page when canUnloadBack() is
        // false. Otherwise the screen finishes.
        loadFragment.setOnLoadBack {
            if (scanType == 2 && !unloadFragment.canUnloadBack()) {
                findViewById<ViewPager>(ViewIds.scanViewPager).currentItem = 0
                findViewById<UnSFOrderScanTabView>(ViewIds.tabView).choosedIndex = 0
            } else finish()
        }
        loadFragment.setOnLoadLight {
            toggleLight()
        }
        // This mirrors the load-page back handler, moving to page 1 when canLoadBack() is false.
        unloadFragment.setOnUnloadBack {
            if (scanType == 2 && !loadFragment.canLoadBack()) {
                findViewById<ViewPager>(ViewIds.scanViewPager).currentItem = 1
                findViewById<UnSFOrderScanTabView>(ViewIds.tabView).choosedIndex = 1
            } else finish()
        }
        // Only the unload page is given hooks to pause and resume the camera.
        unloadFragment.setOnUnloadPause {
            pauseScan()
        }
        unloadFragment.setOnUnloadResume {
            resumeScan()
        }
        unloadFragment.setOnUnloadLight {
            toggleLight()
        }
    }

    private fun setupTabs() {
        findViewById<UnSFOrderScanTabView>(ViewIds.tabView).updateTabVisibility(scanType)
        // A tab click moves the pager, and the page listener below copies pager changes back to
        // the tab.
        findViewById<UnSFOrderScanTabView>(ViewIds.tabView).onItemClicked = {
            findViewById<ViewPager>(ViewIds.scanViewPager).currentItem =
                findViewById<UnSFOrderScanTabView>(ViewIds.tabView).choosedIndex
        }
        findViewById<UnSFOrderScanTabView>(ViewIds.tabView).onBackClicked = {
            finish()
        }
        // The adapter reads fragmentList, so setupFragments must run first.
        findViewById<ViewPager>(ViewIds.scanViewPager).adapter = OrderPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(ViewIds.scanViewPager).currentItem = 0
        findViewById<ViewPager>(ViewIds.scanViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                findViewById<UnSFOrderScanTabView>(ViewIds.tabView).choosedIndex = position
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(value: Int) {
            }
        })
    }

    enum class ScanState {
        Create, Resume, Pause
    }

    private var state = ScanState.Create
    /**
     * The torch is switched off before the scanner pauses. Errors are swallowed, leaving state
     * unchanged.
     */
    fun pauseScan() {
        try {
            if (state == ScanState.Pause) {
                return
            }
            if (lightOn) {
                toggleLight()
            }
            fastScan?.onPause()
            state = ScanState.Pause
        } catch (e: Exception) {

        }

    }

    /**
     * FastScan is created and given onCreate only once. The Resume check comes after that, so a
     * resumed scanner is not resumed again. If onResume throws, a toast is shown and state stays
     * unchanged, so a later call retries.
     */
    fun resumeScan() {
        if (fastScan == null) {
            fastScan = FastScan(this@UnSFOrderScanActivity, scanResultListener)
            fastScan?.onCreate()
        }

        try {
            if (state == ScanState.Resume) {
                return
            }
            fastScan?.onResume(findViewById<SurfaceView>(ViewIds.surfaceViewScan))
            state = ScanState.Resume
        } catch (e: Exception) {
            ToastUtils.show("相机初始化失败，请稍后重试")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The steps must keep this order: extras feed setupFragments, which fills the list that
        // setupTabs hands to the adapter.
        setContentView(R.layout.fragment_unsf_order_scan)


        readIntentExtras()
        setupFragments()
        setupTabs()


    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the scanner if resumeScan ever created it.
        fastScan?.onDestory()
    }

    override fun onPause() {
        super.onPause()
        pauseScan()
    }

    override fun onResume() {
        super.onResume()
        resumeScan()
    }

    /**
     * Pages come straight from fragmentList, so the page count equals the number of fragments
     * added for the scan mode.
     */
    inner class OrderPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return fragmentList.size
        }

        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }
    }

}
