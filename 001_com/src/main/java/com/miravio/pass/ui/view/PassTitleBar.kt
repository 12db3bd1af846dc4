/*
 * A RelativeLayout title bar that inflates lib_pass_widget_title_bar into itself when it is built.
 * It offers setters for the left button's background and click listener, the right button's click
 * listener and the title text. Each setter looks up its child by id when it is called.
 */
package com.miravio.pass.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.miravio.pass.R.id as IdRes
import com.miravio.pass.R.layout as LayoutRes

/**
 * @Description: 自定义标题栏
 */
internal class PassTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {
    init {
        initView(context)
    }

    /**
     * 实现初始化View的方法
     */
    private fun initView(context: Context) {
        // Passing this as root attaches the inflated views as children, which the later
        // findViewById calls rely on.
        View.inflate(context, LayoutRes.lib_pass_widget_title_bar, this)
    }

    /**
     * 外部设置标题栏左侧的图标
     */
    fun setLeftDrawable(resId: Int) {
        findViewById<TextView>(IdRes.lib_pass_btn_left).setBackgroundResource(resId)
    }

    fun setLeftOnClickListener(onClickListener: OnClickListener) {
        findViewById<TextView>(IdRes.lib_pass_btn_left).setOnClickListener(onClickListener)
    }

    fun setOnRightClickListener(onClickListener: OnClickListener) {
        findViewById<TextView>(IdRes.pass_btn_right).setOnClickListener(onClickListener)
    }

    fun setTitleContent(title: String) {
        findViewById<TextView>(IdRes.passTitleTv).text = title
    }
}
