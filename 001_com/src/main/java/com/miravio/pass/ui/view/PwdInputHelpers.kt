package com.miravio.pass.ui.view

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.MessageQueue
import android.text.Editable
import android.text.TextWatcher
import android.view.View

/**
 * Runs a countdown step of a [CountDownButton]: shows the seconds left, then asks the button for
 * the next step a second later.
 */
internal class CountDownTicker(private val button: CountDownButton) : Runnable {
    override fun run() {
        button.text = "${button.secondsLeft}s"
        button.postDelayed({ button.tick() }, 1000)
    }
}

/**
 * Redraws a [PwdInputView]'s boxes and cursor on every change of its hidden field.
 */
internal class PwdTextWatcher(private val view: PwdInputView) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        view.updateDots()
        view.updateCursors()
    }
}

/**
 * Shows a [PwdInputView]'s cursor in the box after the typed characters (message 1, arg1 = count
 * typed); none once all boxes are full.
 */
internal class PwdInputHandler(private val view: PwdInputView) : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) {
        if (msg.what == 1) {
            view.cursorViews.getOrNull(msg.arg1)?.visibility = View.VISIBLE
        }
    }
}

/**
 * Once the thread that built a [PwdInputView] is idle, puts the focus in its field and shows the
 * first cursor; runs once.
 */
internal class PwdInputIdleHandler(private val view: PwdInputView) : MessageQueue.IdleHandler {
    override fun queueIdle(): Boolean {
        view.editView.requestFocus()
        view.updateCursors()
        return false
    }
}
