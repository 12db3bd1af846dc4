/*
 * Builds the dialog that shows a heavy-cargo task's unloading code. LogDialogs.create stores the
 * id in the fragment's arguments, and UnloadingCodeDialog reads it back when the dialog is built,
 * so the id survives the fragment being recreated. The view is a vertical layout of a square QR
 * image with the id as text below it, and a tap anywhere on it closes the dialog.
 */
package com.evrario.mtms.modules.myorders.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.brivavio.ddscanner.qr.EncodingHandler
import com.brivavio.ddscanner.qr.QRCodeParams
import com.evrario.mtms.util.DensityUtils

/** The unloading code of a heavy-cargo task, which the warehouse scans. */
object LogDialogs {
    fun create(unloadingId: String): DialogFragment = UnloadingCodeDialog().apply {
        arguments = Bundle().apply { putString("unloadingId", unloadingId) }
    }
}

/** The unloading code as a QR code, with its text below. */
class UnloadingCodeDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val id = requireArguments().getString("unloadingId").orEmpty()
        // The QR bitmap and its view are both 220dp square, and the padding on each side is a
        // tenth of that, 22dp.
        val size = DensityUtils.dp2px(220f)
        val root = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(size / 10, size / 10, size / 10, size / 10)
            addView(ImageView(context).apply {
                setImageBitmap(EncodingHandler.createQRCode(QRCodeParams().apply { txt = id; this.size = size }))
            }, LinearLayout.LayoutParams(size, size))
            addView(TextView(context).apply {
                text = id
                gravity = Gravity.CENTER
            })
            setOnClickListener { dismiss() }
        }
        return Dialog(requireContext()).apply { setContentView(root) }
    }
}
