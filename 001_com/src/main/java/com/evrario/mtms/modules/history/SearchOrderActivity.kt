/*
 * Search screen for history orders by task code. It offers three ways to start a search: the
 * keyboard's search action, a chip holding the clipboard text, and a chip holding the last saved
 * keyword. All three lead to doSearch, which saves the keyword, hides the keyboard, requests page
 * 1 of the history list and fills the adapter. When the input gains or loses focus, the header
 * switches between a cancel button and a back arrow and the input's margins change to match.
 * lastSearchId is shared by initLastKey, the chip's click listener and saveLastSearchId.
 */
package com.evrario.mtms.modules.history

import android.content.ClipboardManager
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
import androidx.recyclerview.widget.LinearLayoutManager
import com.evrario.mtms.R
import com.evrario.mtms.base.BaseActivity
import com.evrario.mtms.lifecycle.storage.KeyValueStore
import com.evrario.mtms.modules.history.adapter.HistoryOrderAdapter
import com.evrario.mtms.modules.history.task.HistoryListRequest
import com.evrario.mtms.modules.history.task.HistoryListTask
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.utils.NetworkRequester
import com.evrario.mtms.utils.addTextChangedCallback
import kotlinx.android.synthetic.main.activity_search_order.*
import lib.ui.keyboard.hideKeyboard
import lib.ui.screen.ScreenUtils

/**
 * The activity is its own focus listener, so initInput can attach it to etInput after a delay.
 */
class SearchOrderActivity : BaseActivity(), View.OnFocusChangeListener {

    /**
     * Created in initAdapter, which onCreate runs before initRecyclerView attaches it and before
     * any search callback can call setData.
     */
    private lateinit var mAdapter: HistoryOrderAdapter

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SearchOrderActivity::class.java))
        }
    }

    /**
     * The most recent keyword, or empty when none is saved. The tvLastKey listener reads this
     * property when clicked, so it sees later updates from saveLastSearchId.
     */
    private var lastSearchId: String = ""

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        setContentView(R.layout.activity_search_order)
        // From KitKat on, the title bar gets a top margin equal to the status bar height, so it
        // sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val lp1 = clInputTitle.layoutParams as ConstraintLayout.LayoutParams
            lp1.topMargin = ScreenUtils.getStatusBarHeight(this)
            clInputTitle.layoutParams = lp1
        }
        initAdapter()
        showCopyButton()
        initLastKey()
        initInput()
        bindClickListeners()
        initRecyclerView()
    }

    private fun initAdapter() {
        mAdapter = HistoryOrderAdapter(this)
        mAdapter.setNoDataLayout(R.layout.empty_view_order)
    }

    /**
     * Shows the first clipboard item as a one-tap keyword. Tapping hides the chip and searches
     * that text. An empty clipboard hides the chip.
     */
    private fun showCopyButton() {
        val clipboardText = readClipboard()
        if (clipboardText.isNotEmpty()) {
            tvCopy.visibility = View.VISIBLE
            tvCopy.text = "粘贴：$clipboardText"
            tvCopy.setOnClickListener {
                tvCopy.visibility = View.GONE
                applyKeyword(clipboardText)
            }
        } else {
            tvCopy.visibility = View.GONE
        }
    }

    private fun initLastKey() {
        // Reads the keyword that saveLastSearchId stored under the same key. orEmpty turns a null
        // result into an empty string, which leaves clLastKey untouched.
        lastSearchId = KeyValueStore.preferences.getString("last_search_id", "").orEmpty()
        if (lastSearchId.isNotEmpty()) {
            clLastKey.visibility = View.VISIBLE
            tvLastKey.text = lastSearchId
            tvLastKey.setOnClickListener {
                tvCopy.visibility = View.GONE
                applyKeyword(lastSearchId)
            }
        }
    }

    private fun initInput() {
        // Posted so the focus request runs after the view is laid out.
        etInput.post {
            etInput.requestFocus()
        }
        // Only IME_ACTION_SEARCH is handled. Input that is blank after trimming shows a toast
        // instead of searching. Returning false does not consume the action.
        etInput.setOnEditorActionListener { _: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val trim = etInput.text.trim().toString()
                if (trim.isNotEmpty()) {
                    // Clearing focus first lets onFocusChange, once attached, bring the back-arrow
                    // layout back.
                    etInput.clearFocus()
                    doSearch(trim)
                } else {
                    ToastUtils.show("请输入关键字！")
                }
            }
            return@setOnEditorActionListener false
        }
        // Any typed text hides the clipboard chip. Deleting the text again does not show it.
        etInput.addTextChangedCallback {
            if ((it?.length ?: 0) > 0) {
                tvCopy.visibility = View.GONE
            }
        }
        // The focus listener is attached late so the initial requestFocus does not trigger it
        etInput.postDelayed({ etInput.onFocusChangeListener = this }, 100)
    }

    private fun bindClickListeners() {
        ivBack.setOnClickListener {
            finish()
        }
        tvCancel.setOnClickListener {
            finish()
        }
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = mAdapter
    }

    /**
     * Focused: cancel shown, back hidden, margins 20dp left and 10dp right. Unfocused: the
     * reverse, with margins 7dp and 20dp. The changed params are set back on etInput so the new
     * margins take effect.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        Log.e("hasFocus", "$hasFocus")
        val lp = etInput.layoutParams as ConstraintLayout.LayoutParams
        if (hasFocus) {
            tvCancel?.visibility = View.VISIBLE
            lp.leftMargin = DensityUtils.dp2px(20f)
            lp.rightMargin = DensityUtils.dp2px(10f)
            ivBack?.visibility = View.GONE
        } else {
            tvCancel?.visibility = View.GONE
            ivBack?.visibility = View.VISIBLE
            lp.leftMargin = DensityUtils.dp2px(7f)
            lp.rightMargin = DensityUtils.dp2px(20f)
        }
        etInput.layoutParams = lp
    }

    /**
     * Shared by both chips. It puts the keyword in the box so the user sees it, then searches it
     * without trimming.
     */
    private fun applyKeyword(keyword: String) {
        etInput.setText(keyword)
        etInput.clearFocus()
        doSearch(keyword)
    }

    /**
     * The keyword is saved before the request is sent, so it is kept however the request ends.
     * Only page 1 is requested, with the default page_limit of 20.
     */
    private fun doSearch(keyword: String) {
        saveLastSearchId(keyword)
        etInput.hideKeyboard()
        val request = HistoryListRequest(task_code = keyword, page = 1)
        showLoading()
        NetworkRequester.execute(this, request, HistoryListTask::class.java) { task ->
            hideLoading()
            // Each time the callback runs, it shows the results area and hides the last-keyword
            // row. The adapter changes only when errNo is 0 and data.list is non-null; otherwise
            // the previous rows stay.
            clLastKey?.visibility = View.GONE
            clContent?.visibility = View.VISIBLE
            task.response?.apply {
                if (this.errNo != 0) return@apply
                data?.list?.apply { mAdapter.setData(this) }
            }
        }
    }

    //保存上一次查询的关键字
    private fun saveLastSearchId(str: String) {
        lastSearchId = str
        KeyValueStore.preferences.putString("last_search_id", str)
    }

    private fun readClipboard(): String {
        val service = getSystemService(Context.CLIPBOARD_SERVICE)
        val clipboard = service as ClipboardManager
        // Elvis binds tighter than the comparison, so this reads (itemCount ?: 0) > 0. Only item 0
        // is used, and an item with no text gives an empty string.
        return if (clipboard.primaryClip?.itemCount ?: 0 > 0) {
            clipboard.primaryClip?.getItemAt(0)?.text?.toString() ?: ""
        } else ""
    }
}
