/*
 * Popup whose content is a ListView sized to its rows. setData installs a fresh ArrayAdapter on
 * each call, and a null list shows no rows.
 */
package com.miravio.tools.lib.woodpecker.widget

import android.content.Context
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow

/**
 * Drop-down list of choices; a tapped row's text goes to onSelect and the popup closes.
 */
class SpinnerPopup(context: Context, private val onSelect: (String) -> Unit) : PopupWindow(context) {
    private val listView = ListView(context)

    init {
        contentView = listView
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable, so the popup receives key events such as back.
        isFocusable = true
        listView.setOnItemClickListener { parent, _, position, _ ->
            onSelect(parent.getItemAtPosition(position) as String)
            dismiss()
        }
    }

    fun setData(items: List<String>?) {
        listView.adapter = ArrayAdapter(listView.context, android.R.layout.simple_list_item_1, items.orEmpty())
    }
}
