package com.evrario.mtms.base

import android.os.Bundle
import android.widget.LinearLayout

/**
 * A screen with the app's navigation bar (its back goes through [handleBack]) above the layout of
 * [getLayoutId]; [initView] binds the views once both are in place.
 */
abstract class BaseActivity2 : BaseActivity() {
    private lateinit var navigationBar: BaseTitleView

    abstract fun getLayoutId(): Int

    open fun initView() {
    }

    fun getNavigationBar(): BaseTitleView = navigationBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        navigationBar = BaseTitleView(this).apply { setLeftClickListener { handleBack() } }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(navigationBar)
            layoutInflater.inflate(getLayoutId(), this, true)
        })
        initView()
    }
}
