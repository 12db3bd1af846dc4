/*
 * Combines an editable text field with a drop-down arrow that offers the hostDatas entries.
 * Assigning a non-null list fills the field with its first entry and installs a watcher that
 * passes each non-empty edit to callback. Picking an item from the SpinnerPopup writes it into the
 * field.
 */
package com.miravio.tools.lib.woodpecker.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.miravio.tools.lib.woodpecker.R

class EtAndSpinnerView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet
) : ConstraintLayout(context, attributeSet) {
    

    var callback: ((String)->Unit)? = null
    private var inputWatcher: TextWatcher? = null
    var hostDatas:List<String>?=null
        set(value) {
            field = value
            if(value!=null){
                setupInputWatcher()
            }
        }
    init {
        View.inflate(context, R.layout.layout_et_and_spinner, this);

        setupArrowListener()
    }

    private fun setupInputWatcher() {
        // Removes the previous watcher so that reassigning the list does not report each edit
        // twice. The initial setText runs before the new watcher is attached, so it does not reach
        // callback.
        inputWatcher?.let { findViewById<EditText>(R.id.etInfo).removeTextChangedListener(it) }
        if (!hostDatas.isNullOrEmpty()) {
            findViewById<EditText>(R.id.etInfo).setText(hostDatas?.get(0) ?: "");
        }

        inputWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Clearing the field is never reported.
                if(!s.isNullOrEmpty() && s!=null){
                    callback?.invoke(s.toString())
                }
            }

        }
        findViewById<EditText>(R.id.etInfo).addTextChangedListener(inputWatcher)
    }


    private fun setupArrowListener() {
        findViewById<ImageView>(R.id.ivArrowDown).setOnClickListener {
            showSpinnerPopup()
        }
    }

    private fun showSpinnerPopup() {
        var spinnerPopup = SpinnerPopup(context) { item: String ->
            if (!item.isNullOrEmpty()) {
                findViewById<EditText>(R.id.etInfo).setText(item)
                // Without a watcher, setText reports nothing, so the picked item goes to callback
                // directly; with one, the watcher already reports it.
                if (inputWatcher == null) callback?.invoke(item)
            }
        }
        spinnerPopup.setData(hostDatas)
        spinnerPopup.showAsDropDown(findViewById(R.id.etInfo), 0, 0)
    }
}
