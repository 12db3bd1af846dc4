package com.evrario.lib.nxdesign.dialog

/**
 * The look of a dialog button: Positive is drawn in the dialog theme's colour, Normal and Negative
 * in the text colour.
 */
enum class DialogButtonStyle {
    Normal, Negative, Positive
}
