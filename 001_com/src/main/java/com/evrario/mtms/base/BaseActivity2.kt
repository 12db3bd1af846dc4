package com.evrario.mtms.base

import android.os.Bundle
import android.widget.LinearLayout
import com.evrario.mtms.R

/**
 * A screen with the app's title bar above the layout of [getLayoutId]: on create it shows both,
 * then calls [initData] and [initView]. The title bar's back button goes back.
 */
abstract class BaseActivity2 : BaseActivity() {
    private lateinit var titleView: BaseTitleView

    abstract fun getLayoutId(): Int

    open fun initData(savedInstanceState: Bundle?) {
    }

    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        titleView = BaseTitleView(this)
        titleView.setLeftIcon(R.drawable.common_st_title_left_arrow)
        titleView.setLeftClickListener { handleBack() }
        root.addView(titleView)
        layoutInflater.inflate(getLayoutId(), root, false).let {
            root.addView(it, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        }
        setContentView(root)
        initData(savedInstanceState)
        initView()
    }

    fun titleBar(): BaseTitleView = titleView

    fun navigationBar(): BaseTitleView = titleView

    fun dismissLoading() = hideLoading()
}
