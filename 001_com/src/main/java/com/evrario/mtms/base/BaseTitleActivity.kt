package com.evrario.mtms.base

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import lib.design.ui.utils.system.bar.StatusBarUtils

/**
 * A screen of a status bar space ([mStatusBarView]), the app's title bar ([mTitleView]) and the
 * layout of [getLayoutId], in [mRootLayout]. [initData] reads the start's extras before [initView]
 * binds the views.
 */
abstract class BaseTitleActivity : BaseActivity() {
    lateinit var mRootLayout: LinearLayout
    lateinit var mStatusBarView: View
    lateinit var mTitleView: BaseTitleView

    abstract fun getLayoutId(): Int

    abstract fun initView()

    open fun initData(bundle: Bundle?) {
    }

    fun dismissLoading() = hideLoading()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mStatusBarView = View(this)
        mTitleView = BaseTitleView(this).apply { setLeftClickListener { handleBack() } }
        mRootLayout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(mStatusBarView, LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(this@BaseTitleActivity))
            addView(mTitleView)
            layoutInflater.inflate(getLayoutId(), this, true)
        }
        setContentView(mRootLayout)
        initData(intent?.extras)
        initView()
    }
}
