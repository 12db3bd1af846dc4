package com.evrario.mtms.module.privacy

import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.DialogButtonStyle
import com.evrario.lib.nxdesign.dialog.NXDialog
import com.evrario.mtms.R
import com.evrario.mtms.SfApplication

/**
 * The privacy consent dialog. It cannot be cancelled: declining closes the screen that asked,
 * agreeing runs [onAgree] with the dialog.
 */
object PrivacyDialogFactory {
    fun dialog(onAgree: (NXDialog) -> Unit): NXDialog = NXDialog().apply {
        val resources = SfApplication.requireContext.resources
        title = resources.getString(R.string.privacy_title)
        message = resources.getString(R.string.privacy_content)
        isCancelable = false
        addButton(DialogButton(resources.getString(R.string.privacy_disagree), DialogButtonStyle.Negative) {
            it.dismiss()
            it.activity?.finish()
        })
        addButton(DialogButton(resources.getString(R.string.privacy_agree), DialogButtonStyle.Positive, onAgree))
    }
}
