package com.evrario.mtms.modules.userCenter.dialog

/** A date the pickers hand back, as a yyyyMMdd number. */
data class OptionItem(val code: Int) {
    companion object {
        /** An unset date (0) has no item. */
        fun fromValue(value: Int): OptionItem? = if (value > 0) OptionItem(value) else null
    }
}
