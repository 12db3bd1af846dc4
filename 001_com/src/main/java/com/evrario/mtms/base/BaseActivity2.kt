package com.evrario.mtms.base

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout

/**
 * A screen with the app's title bar ([BaseTitleView], its back arrow going back) above the layout
 * of [getLayoutId]; [initViews] runs once that content is set.
 */
abstract class BaseActivity2 : BaseActivity() {
    private lateinit var navigationBar: BaseTitleView

    abstract fun getLayoutId(): Int

    open fun initViews() {}

    fun getNavigationBar(): BaseTitleView = navigationBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        navigationBar = BaseTitleView(this).apply { setLeftClickListener { handleBack() } }
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        root.addView(navigationBar)
        LayoutInflater.from(this).inflate(getLayoutId(), root, true)
        setContentView(root)
        initViews()
    }
}
