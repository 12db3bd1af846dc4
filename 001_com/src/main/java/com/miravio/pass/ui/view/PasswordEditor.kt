/*
 * A FrameLayout that wraps a QuickDelEditView password field with a button that switches between
 * masked and plain text. When it is built, it inflates its layout, turns off the field's quick
 * delete, builds two lookup maps and installs the toggle listener, in that order. On each click
 * the toggle reads the field's current transformation method, swaps it for the other one, changes
 * the button icon and moves the cursor to the end.
 */
package com.miravio.pass.ui.view

import android.content.Context
import android.text.Editable
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.method.TransformationMethod
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.miravio.pass.R.drawable as DrawableRes
import com.miravio.pass.R.id as IdRes
import com.miravio.pass.R.layout as LayoutRes

/**
 * @Description: 内置 password 输入框
 */
internal class PasswordEditor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Pairs each of the two transformation methods with the other one.
     */
    private lateinit var availTypeMap: HashMap<TransformationMethod, TransformationMethod>
    /**
     * Pairs each transformation method with a drawable resource id for the toggle button.
     */
    private lateinit var btnResMap: HashMap<TransformationMethod, Int>

    init {
        initView(context)
    }

    /**
     * 绑定监听器
     */
    private fun bindListeners() {
        // The field starts masked, so the first click on the toggle switches it to plain text.
        findViewById<QuickDelEditView>(IdRes.editPasswordEt).transformationMethod = PasswordTransformationMethod.getInstance()

        findViewById<ImageView>(IdRes.btnSwitchVisible).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                val tranMethod = findViewById<QuickDelEditView>(IdRes.editPasswordEt).transformationMethod
                // Compared with the shared PasswordTransformationMethod instance; any other value,
                // null included, takes the else branch and masks the text.
                if (PasswordTransformationMethod.getInstance() == tranMethod) {
                    findViewById<QuickDelEditView>(IdRes.editPasswordEt).transformationMethod = HideReturnsTransformationMethod.getInstance()
                    findViewById<ImageView>(IdRes.btnSwitchVisible).setImageResource(DrawableRes.lib_pass_icon_input_invisible)
                    // Puts the cursor after the last character, for example at 6 for a
                    // six-character password.
                    findViewById<QuickDelEditView>(IdRes.editPasswordEt).setSelection(findViewById<QuickDelEditView>(IdRes.editPasswordEt).length())
                } else {
                    findViewById<QuickDelEditView>(IdRes.editPasswordEt).transformationMethod = PasswordTransformationMethod.getInstance()
                    findViewById<ImageView>(IdRes.btnSwitchVisible).setImageResource(DrawableRes.lib_pass_icon_input_visible)
                    findViewById<QuickDelEditView>(IdRes.editPasswordEt).setSelection(findViewById<QuickDelEditView>(IdRes.editPasswordEt).length())
                    findViewById<QuickDelEditView>(IdRes.editPasswordEt).setSelection(findViewById<QuickDelEditView>(IdRes.editPasswordEt).length())
                }
            }
        })
    }

    /**
     * 初始化自定义View
     */
    private fun initView(context: Context) {
        View.inflate(context, LayoutRes.lib_pass_custom_password_editor, this)
        findViewById<QuickDelEditView>(IdRes.editPasswordEt).setQuickDelEnable(false)
        initMaps()
        bindListeners()
    }

    /**
     * Looks up the field on each call and returns the QuickDelEditView inflated in initView.
     */
    fun getEditor() = findViewById<QuickDelEditView>(IdRes.editPasswordEt)

    /**
     * text 只支持【明文】和【暗文】类型的切换
     */
    private fun initMaps() {
        availTypeMap = HashMap()
        // Mode 1
        availTypeMap.put(HideReturnsTransformationMethod.getInstance(), PasswordTransformationMethod.getInstance())
        // Mode 2
        availTypeMap.put(PasswordTransformationMethod.getInstance(), HideReturnsTransformationMethod.getInstance())

        btnResMap = HashMap()
        btnResMap.put(HideReturnsTransformationMethod.getInstance(), DrawableRes.lib_pass_icon_input_visible)
        btnResMap.put(PasswordTransformationMethod.getInstance(), DrawableRes.lib_pass_icon_input_invisible)
    }

    /**
     * Returns the field's editable text, or a new empty Editable when the field or its text is
     * null, so callers never get null.
     */
    val editableText: Editable
        get() {
            val edit = findViewById<QuickDelEditView>(IdRes.editPasswordEt)
            val editText = edit?.editableText
            return editText ?: Editable.Factory.getInstance().newEditable("")
        }
}
