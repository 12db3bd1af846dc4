/*
 * Collects a dialog's title, message, buttons and cancelability. build copies them into a new
 * NXDialog and hands it the activity, which its show uses as the host.
 */
package com.evrario.lib.nxdesign.dialog

import androidx.fragment.app.FragmentActivity

/**
 * Builds an [NXDialog] shown over [activity].
 */
class DialogBuilder(private val activity: FragmentActivity) {
    private var title: CharSequence? = null
    private var message: CharSequence? = null
    private val buttons = mutableListOf<DialogButton>()
    private var cancelable = true

    fun setTitle(title: CharSequence?) {
        this.title = title
    }

    fun setMessage(message: CharSequence?) {
        this.message = message
    }

    fun addButton(button: DialogButton) {
        buttons.add(button)
    }

    /** Only the dialog's buttons close it. */
    fun setNotCancelable() {
        cancelable = false
    }

    /**
     * Each call makes a fresh dialog, and the buttons keep the order in which addButton received
     * them.
     */
    fun build(): NXDialog = NXDialog().also { dialog ->
        dialog.isCancelable = cancelable
        dialog.title = title
        dialog.message = message
        buttons.forEach(dialog::addButton)
        dialog.host = activity
    }
}
