/*
 * An EditText that blocks text selection and its actions: long click and selectability are turned
 * off, the selection action-mode callback refuses to create a mode, and every context-menu item id
 * is swallowed by returning true without acting on it.
 */
package com.miravio.pass.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText

/**
 * @Description: 屏蔽长按选择事件
 */
internal class NullMenuEditText(context: Context, attrs: AttributeSet) : EditText(context, attrs) {

    private class TextActionCallback : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu) = false

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = false

        override fun onDestroyActionMode(mode: ActionMode) {}
    }

    init {
        isLongClickable = false
        setTextIsSelectable(false)
        customSelectionActionModeCallback = TextActionCallback()
    }

    override fun onTextContextMenuItem(id: Int) = true
}
