package com.evrario.scan

import com.evrario.scan.result.ScanResult

/** The screen a ScanFragment reports to. */
interface ScanCallback {

    /** Returns true when the screen has dealt with the result for good. */
    fun onScanResult(result: ScanResult): Boolean

    /** Told when the preview turns dark or bright again, e.g. to switch the flash light on. */
    fun onAmbientLightChanged(isDark: Boolean) {}

    /** The title bar's back button; false lets the fragment's activity go back. */
    fun onBackClick(): Boolean = false

    /** The title bar's action view was clicked; true when the screen has dealt with it. */
    fun onActionClick(): Boolean = false

    /** True when the screen draws under the status bar, so the title bar is moved below it. */
    fun isImmersive(): Boolean = false
}
