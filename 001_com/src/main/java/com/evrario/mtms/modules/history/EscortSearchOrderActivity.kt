/*
 * Runs a keyword search over order history. The keyword can come from typing and pressing the
 * search key, from the keyword saved by the previous search, or from clipboard text offered as a
 * paste button. Every path ends in performSearch. It stores the keyword in preferences, shows the
 * container holding a HistoryOrderListFragment in Search mode, and announces the keyword through
 * AppEventDispatcher rather than calling the fragment. Focus changes on the input swap the back
 * icon for the cancel text and adjust the input's margins.
 */
package com.evrario.mtms.modules.history

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrario.mtms.R
import com.evrario.mtms.base.BaseActivity
import com.evrario.mtms.lifecycle.storage.KeyValueStore
import com.evrario.mtms.event.AppEventDispatcher
import com.evrario.mtms.modules.history.fragment.FragmentMode
import com.evrario.mtms.modules.history.fragment.HistoryOrderListFragment
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.utils.addTextChangedCallback
import kotlinx.android.synthetic.main.activity_escort_search_order.*
import lib.ui.screen.ScreenUtils
import lib.ui.view.ext.hide
import lib.ui.view.ext.show
import lib.utils.ClipboardUtils

class EscortSearchOrderActivity : BaseActivity(), View.OnFocusChangeListener {

    /**
     * Assigned only by addHistoryFragment, which runs only when there is no saved state.
     */
    private lateinit var historyListFragment: HistoryOrderListFragment
    /**
     * Loaded from the "last_search_id" preference in restoreLastKey and overwritten by each
     * search, so it always holds the most recent keyword.
     */
    private var lastSearchKey = ""

    private fun bindClickListeners() {
        ivBack.setOnClickListener(::finishOnBack)
        tvCancel.setOnClickListener(::finishOnCancel)
    }

    private fun addHistoryFragment() {
        historyListFragment = HistoryOrderListFragment.newInstance(FragmentMode.Search)
        supportFragmentManager.beginTransaction()
                .add(R.id.containerFl, historyListFragment, "history_list_search")
                .commit()
    }

    private fun initSearchInput() {
        // Posted so focus is requested after the view is attached and laid out.
        etInput.post {
            etInput.requestFocus()
        }
        etInput.setOnEditorActionListener(::onSearchAction)
        // Once anything is typed, the paste offer is hidden, and nothing in this class shows it
        // again after onCreate.
        etInput.addTextChangedCallback {
            if ((it?.length ?: 0) > 0) {
                tvCopy.visibility = View.GONE
            }
        }
        // The focus listener is attached about 100 ms later, so the focus request posted above
        // normally completes first and the initial focus does not run onFocusChange.
        etInput.postDelayed(::setInputFocusListener, 100)
    }

    private fun setInputFocusListener() {
        etInput.onFocusChangeListener = this
    }

    private fun onSearchAction(v: TextView?, id: Int, event: KeyEvent?): Boolean {
        if (id == EditorInfo.IME_ACTION_SEARCH) {
            val key = etInput.text.toString().trim()
            // The text is trimmed first, so input made only of whitespace counts as empty and gets
            // the toast.
            if (key.isNotEmpty()) {
                etInput.clearFocus()
                performSearch(key)
            } else {
                ToastUtils.show("请输入关键字！")
            }
        }
        // Returning false leaves the editor action unconsumed, so default IME handling still runs
        // after a search or the toast.
        return false
    }

    private fun restoreLastKey() {
        lastSearchKey = KeyValueStore.preferences.getString("last_search_id", "").orEmpty()
        // With no stored key, the row's visibility and click listener are left as the layout
        // defines them.
        if (lastSearchKey.isNotEmpty()) {
            clLastKey.visibility = View.VISIBLE
            tvLastKey.text = lastSearchKey
            tvLastKey.setOnClickListener(::onLastKeyClicked)
        }
    }

    private fun onLastKeyClicked(v: View) {
        tvCopy.visibility = View.GONE
        searchKeyword(lastSearchKey)
    }

    private fun showCopyButton() {
        val copyStr = ClipboardUtils.readClipboard(this)
        // Any non-empty clipboard text is offered and, when tapped, searched exactly as read,
        // without trimming.
        if (!copyStr.isNullOrEmpty()) {
            tvCopy?.visibility = View.VISIBLE
            tvCopy?.text = "粘贴：$copyStr"
            tvCopy?.setOnClickListener { v -> onCopyClicked(copyStr, v) }
        } else {
            tvCopy?.visibility = View.GONE
        }
    }

    private fun onCopyClicked(copyStr: String, v: View) {
        tvCopy?.visibility = View.GONE
        searchKeyword(copyStr)
    }

    private fun refreshCopyButton() {
        showCopyButton()
    }

    private fun searchKeyword(key: String) {
        // Writing the key into the input keeps the field matching what was searched. Clearing
        // focus switches the title row to its unfocused layout with the back icon.
        etInput?.setText(key)
        etInput?.clearFocus()
        performSearch(key)
    }

    private fun performSearch(key: String) {
        saveLastSearchKey(key)
        containerFl?.show()
        clLastKey?.hide()
        // Posting the event queues it behind the container's visibility change, so listeners
        // receive it after that change is applied.
        containerFl?.post {
            logSearch(key)
        }
    }

    private fun logSearch(key: String) {
        AppEventDispatcher.post(107, key)
    }

    private fun saveLastSearchKey(key: String) {
        lastSearchKey = key
        KeyValueStore.preferences.putString("last_search_id", key)
    }

    private fun finishOnBack(v: View) {
        finish()
    }

    private fun finishOnCancel(v: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_escort_search_order)

        // On API 19 and above, the input row's top margin is set to the status bar height so the
        // row starts below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val params = clInputTitle.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = ScreenUtils.getStatusBarHeight(this)
            clInputTitle.layoutParams = params
        }
        restoreLastKey()
        initSearchInput()
        bindClickListeners()
        // A recreated screen keeps the list its fragment manager restored.
        if (savedInstanceState == null) addHistoryFragment()
        // The clipboard is checked once, in a post after the setup above, and is not re-read if it
        // changes later.
        tvCopy?.post(::refreshCopyButton)
    }

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, EscortSearchOrderActivity::class.java))
        }

    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        Log.e("hasFocus", hasFocus.toString())
        val params = etInput.layoutParams as ConstraintLayout.LayoutParams
        // Unfocused shows the back icon with margins of 7dp left and 20dp right. Focused shows the
        // cancel text with 20dp and 10dp. Reassigning layoutParams at the end applies the new
        // margins.
        if (!hasFocus) {
            tvCancel?.visibility = View.GONE
            ivBack?.visibility = View.VISIBLE
            params.leftMargin = DensityUtils.dp2px(7f)
            params.rightMargin = DensityUtils.dp2px(20f)
        } else {
            tvCancel?.visibility = View.VISIBLE
            params.leftMargin = DensityUtils.dp2px(20f)
            params.rightMargin = DensityUtils.dp2px(10f)
            ivBack?.visibility = View.GONE
        }
        etInput.layoutParams = params
    }


}
