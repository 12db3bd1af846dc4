package com.evrario.lib.nxdesign.dialog

/**
 * A button of an [NXDialog]: its text, its look, and what a click does; the click gets the dialog.
 */
class DialogButton(val text: String, val style: DialogButtonStyle, val onClick: (NXDialog) -> Unit)
