/*
 * A four-position code entry: a NullMenuEditText holds the typed text, four TextViews each show
 * one character and four cursor views mark positions. A PwdTextWatcher and an idle handler are
 * attached when the view is built. updateDots shows the filled positions and calls the listener
 * when the length reaches 4. updateCursors hides every cursor and then sends PwdInputHandler a
 * what-1 message that carries the current length.
 */
package com.miravio.pass.ui.view

import android.content.Context
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.miravio.pass.R.id as IdRes
import com.miravio.pass.R.layout as LayoutRes

/**
 * 输入密码View
 */
internal class PwdInputView(context: Context, attributeSet: AttributeSet) : RelativeLayout(context, attributeSet) {

    var root: View
    private val maxLength = 4// 最大输入个数
    private val pwdDots = ArrayList<TextView>()// 密码点数组，对应输入框
    internal val cursorViews = ArrayList<View>()// 光标数组，对应输入框
    private val handler = PwdInputHandler(this)
    private var pwdInputListener: (() -> Unit)? = null // 输满4位时的回调函数
    var editView: EditText

    init {
        // Inflated with no parent and added by hand, so lookups go through root; editView below
        // uses this view's own findViewById, which also reaches root's children.
        root = View.inflate(context, LayoutRes.lib_view_pwd_input, null)
        addView(root)
        root.findViewById<NullMenuEditText>(IdRes.et_password).addTextChangedListener(PwdTextWatcher(this))

        pwdDots.add(root.findViewById(IdRes.iv_pwd_input_1))
        pwdDots.add(root.findViewById(IdRes.iv_pwd_input_2))
        pwdDots.add(root.findViewById(IdRes.iv_pwd_input_3))
        pwdDots.add(root.findViewById(IdRes.iv_pwd_input_4))

        cursorViews.add(root.findViewById(IdRes.cursor_1))
        cursorViews.add(root.findViewById(IdRes.cursor_2))
        cursorViews.add(root.findViewById(IdRes.cursor_3))
        cursorViews.add(root.findViewById(IdRes.cursor_4))

        editView = findViewById(IdRes.et_password)

        Looper.myQueue().addIdleHandler(PwdInputIdleHandler(this))
    }

    /**
     *  根据输入内容更新密码显示，输满时回调监听
     */
    internal fun updateDots() {
        // With text "12", slots 0 and 1 show '1' and '2', and slots 2 and 3 are GONE.
        val length: Int = root.findViewById<NullMenuEditText>(IdRes.et_password).text.toString().length
        for (i in pwdDots.indices) {
            if (i < length) {
                pwdDots[i].visibility = VISIBLE
                pwdDots[i].text = root.findViewById<NullMenuEditText>(IdRes.et_password).text[i].toString()
            } else {
                pwdDots[i].visibility = GONE
            }
        }
        // Equality, not >=, so the listener fires only when the length is exactly 4; the dots stop
        // at four positions even if the text is longer.
        if (length == maxLength) {
            pwdInputListener?.invoke()
        }
    }

    /**
     * 清空密码输入框
     */
    fun clearPassword() {
        root.findViewById<NullMenuEditText>(IdRes.et_password).setText("")
    }

    /**
     * 获取字符串形式的密码
     */
    fun getPwdString(): String {
        return root.findViewById<NullMenuEditText>(IdRes.et_password).text.toString()
    }

    /**
     * 显示或隐藏光标
     */
    internal fun updateCursors() {
        val length: Int = root.findViewById<NullMenuEditText>(IdRes.et_password).text.toString().length
        // Drops any earlier what-1 message so only the latest length is pending; every cursor is
        // hidden before PwdInputHandler receives that length.
        handler.removeMessages(1)
        for (cursor in cursorViews) {
            cursor.visibility = GONE
        }
        handler.sendMessage(
            Message.obtain().apply {
                what = 1
                arg1 = length
            }
        )
    }

    fun cancelPendingUpdates() {
        // Removes every pending message on this view's handler, the pending cursor message
        // included.
        handler.removeCallbacksAndMessages(null)
    }

    fun setPwdInputListener(action: () -> Unit) {
        pwdInputListener = action
    }
}
