package com.evrario.lib.nxdesign.dialog

/**
 * The look of a dialog button: Positive is drawn in the dialog theme's colour.
 */
enum class DialogButtonStyle {
    Negative, Positive
}
