/*
 * Extends EditText with a clear icon on the right edge that empties the field when it is tapped. A
 * text watcher and a focus listener installed in init keep the icon shown only while there is
 * text. Each event is also forwarded to the optional FocusListener and TextListener. The
 * quickDelEnabled flag gates every icon update, and onTouchEvent works out the tap area from the
 * right padding.
 */
package com.evrario.lib_ui_view_quickdel_edittext

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import java.lang.reflect.Field

class QuickDelEditView : EditText {

    // 删除按钮的引用
    private var clearDrawable: Drawable? = null

    /**
     * Receives focus changes after the icon has been updated. Set it through setOnFocusListener
     * rather than replacing onFocusChangeListener, because replacing it would drop the icon
     * handling installed in init.
     */
    var mOnFocusListener: FocusListener? = null

    var mOnTextWatcher: TextListener? = null

    private var quickDelEnabled = true

    interface FocusListener {
        /**
         * 焦点改变
         *
         * @param v
         * @param hasFocus
         */
        fun onFocusChange(v: View, hasFocus: Boolean)
    }

    interface TextListener {
        /**
         * 文本改变之前
         */
        fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int)

        /**
         * 文本发生改变
         */
        fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int)

        /**
         * 文本改变之后
         */
        fun afterTextChanged(s: Editable)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    private fun init() {
        // 使用默认的删除图标
        clearDrawable = context.resources.getDrawable(R.drawable.ui_quick_del_edit_selector)
        addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mOnTextWatcher?.onTextChanged(s, start, before, count)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                mOnTextWatcher?.beforeTextChanged(s, start, count, after)
            }

            override fun afterTextChanged(s: Editable) {
                // Passes true whatever the real focus is, so after any edit the icon appears
                // whenever the text is non-empty.
                setQuickDelDrawable(true)
                mOnTextWatcher?.afterTextChanged(s)
            }
        })
        // 设置焦点改变的监听
        onFocusChangeListener = object : OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                setQuickDelDrawable(hasFocus)
                mOnFocusListener?.onFocusChange(v, hasFocus)
            }
        }
    }

    /**
     * Clears all four compound drawables, but only when hasFocus is true; a false argument leaves
     * them unchanged.
     */
    fun removeQuickDelDrawable(hasFocus: Boolean) {
        if (hasFocus) {
            setCompoundDrawables(null, null, null, null)
        }
    }

    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟它 当我们按下的位置 在 EditText的宽度 -
     * 图标到控件右边的间距 - 图标的宽度 和 EditText的宽度 - 图标到控件右边的间距之间我们就算点击了图标，竖直方向没有考虑
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val xd = compoundDrawables[2]
        when (event.action) {
            MotionEvent.ACTION_UP -> if (xd != null) {
                // Example: width 500, paddingRight 10, icon 40 and drawable padding 20 give
                // totalPaddingRight 70. Releases with x between 430 and 490 then clear the text,
                // and that range includes the gap before the icon.
                if (event.x > width - totalPaddingRight && event.x < width - paddingRight) {
                    setText("")
                }
            }
        }
        // The event still reaches EditText, so cursor placement and focus handling continue after
        // a clear.
        return super.onTouchEvent(event)
    }

    override fun setEnabled(enabled: Boolean) {
        // Only stores the flag, as setQuickDelEnable does. The icon changes at the next
        // setQuickDelDrawable call, such as the next edit or focus change.
        quickDelEnabled = enabled
        super.setEnabled(enabled)
    }

    fun setOnFocusListener(l: FocusListener) {
        mOnFocusListener = l
    }

    fun setOnTextWatcher(l: TextListener) {
        mOnTextWatcher = l
    }

    fun setQuickDelDrawable(hasFocus: Boolean) {
        if (quickDelEnabled) {
            // 设置删除图片
            if (length() > 0 && hasFocus) {
                // Uses fixed pixel sizes: a 20px gap and 40x40 bounds. The bounds are needed
                // because setCompoundDrawables uses them as set rather than the drawable's
                // intrinsic size.
                compoundDrawablePadding = 20
                clearDrawable?.setBounds(0, 0, 40, 40)
                setCompoundDrawables(null, null, clearDrawable, null)
            } else {
                removeQuickDelDrawable(true)
            }
        } else {
            setCompoundDrawables(null, null, null, null)
        }
    }

    fun setQuickDelEnable(enabled: Boolean) {
        quickDelEnabled = enabled
    }

    override fun setText(text: CharSequence, type: BufferType) {
        super.setText(text, type)
        // Any programmatic set, including the clear from onTouchEvent, hides the icon even while
        // the field is focused. This runs after the text watcher has already reacted to the new
        // text.
        setQuickDelDrawable(false)
    }

    /**
     * 这里因为要修改EditView的cursorColor
     * （不能直接给EditView设置cursorColor）
     * 所以采用反射去修改 mCursorDrawableRes 变量
     */
    override fun setTextCursorDrawable(res: Int) {
        // On any reflection failure the framework method sets the cursor drawable instead.
        try {
            //获取TextView内的mCursorDrawableRes变量
            val filed: Field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            // On success only the private field is written, and the framework setter is skipped.
            filed.isAccessible = true
            //从新赋值
            filed[this] = res
        } catch (e: Exception) {
            super.setTextCursorDrawable(res)
        }
    }
}
