/*
 * Each show method sets both the progress area and the two buttons for one step, so the dialog
 * always reflects only the last call. The main button runs the step's action (download, retry or
 * install) and is hidden while downloading. The second button cancels or sends the download to the
 * background, and it is hidden for a forced upgrade. Each callback receives this dialog, and the
 * owner decides whether to dismiss it. show and dismiss keep UpgradeStatus.store.isDialogShowing
 * in step.
 */
package com.evrario.upgrade.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evrario.upgrade.R
import com.evrario.upgrade.network.model.Upgrade
import com.evrario.upgrade.status.UpgradeStatus
import com.evrario.upgrade.ui.UpgradeProgressBar

/**
 * The upgrade dialog at the bottom of UpgradeActivity: the new version's notes, then download,
 * its progress, retry after a failure, install. A forced upgrade offers no cancel or background.
 */
internal class UpgradeDialog(
    activity: Activity,
    private val upgrade: Upgrade,
    private val onCancel: (Dialog) -> Unit,
    private val onDownload: (Dialog) -> Unit,
    private val onBackground: (Dialog) -> Unit,
    private val onInstall: (Dialog) -> Unit
) : Dialog(activity) {

    private val progressBar: UpgradeProgressBar
    private val progressText: TextView
    private val secondButton: TextView
    private val mainButton: TextView

    init {
        setContentView(R.layout.lib_upgrade_dialog)
        // Back and outside touches do nothing, so the buttons' callbacks are the only ways out.
        setCancelable(false)
        // The transparent window background and full-width bottom layout let the layout's own
        // background show as a bottom sheet.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        // Without a server title, the string resource is formatted with the version.
        findViewById<TextView>(R.id.lib_upgrade_title).text =
            upgrade.title ?: context.getString(R.string.lib_upgrade_title, upgrade.version)
        findViewById<TextView>(R.id.lib_upgrade_content).text = upgrade.content
        progressBar = findViewById(R.id.lib_upgrade_progress)
        progressText = findViewById(R.id.lib_upgrade_progress_text)
        secondButton = findViewById(R.id.lib_upgrade_second_button)
        mainButton = findViewById(R.id.lib_upgrade_main_button)
    }

    /**
     * A null main hides the main button, and its click does nothing because onMain is also null. A
     * forced upgrade hides the second button whatever its label.
     */
    private fun showButtons(main: Int?, onMain: ((Dialog) -> Unit)?, second: Int, onSecond: (Dialog) -> Unit) {
        mainButton.visibility = if (main == null) View.GONE else View.VISIBLE
        main?.let { mainButton.setText(it) }
        // Both listeners are replaced on every call, so an earlier step's action never stays
        // attached.
        mainButton.setOnClickListener { onMain?.invoke(this) }
        secondButton.visibility = if (upgrade.isForce) View.GONE else View.VISIBLE
        secondButton.setText(second)
        secondButton.setOnClickListener { onSecond(this) }
    }

    private fun showProgress(visible: Boolean, text: CharSequence) {
        progressBar.visibility = if (visible) View.VISIBLE else View.GONE
        // Empty text hides the label; showDownloadPrompt passes it to clear a failure message.
        progressText.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        progressText.text = text
    }

    fun showDownloadPrompt() {
        showProgress(false, "")
        showButtons(R.string.lib_upgrade_download, onDownload, R.string.lib_upgrade_cancel, onCancel)
    }

    fun setDownloadProgress(progress: Int) {
        progressBar.setProgress(progress)
        showProgress(true, "$progress%")
        // While downloading, the only action is sending the download to the background, and a
        // forced upgrade has none at all.
        showButtons(null, null, R.string.lib_upgrade_background, onBackground)
    }

    fun showDownloadFailed() {
        // The bar is hidden and the failure text is shown; retry reuses onDownload.
        showProgress(false, context.getString(R.string.lib_upgrade_failed))
        showButtons(R.string.lib_upgrade_retry, onDownload, R.string.lib_upgrade_cancel, onCancel)
    }

    fun showInstallReady() {
        // The bar is set to 100 directly, so it reads full whatever progress came before, even
        // none.
        progressBar.setProgress(100)
        showProgress(true, "100%")
        showButtons(R.string.lib_upgrade_install, onInstall, R.string.lib_upgrade_cancel, onCancel)
    }

    override fun show() {
        super.show()
        // The flag is set only after super.show() returns and cleared before super.dismiss().
        UpgradeStatus.store.isDialogShowing = true
    }

    override fun dismiss() {
        UpgradeStatus.store.isDialogShowing = false
        super.dismiss()
    }
}
