package com.evrario.mtms.modules.scan

/** What a scan screen reads: waybill numbers, or the code a task is handed over with. */
enum class ScanType(private val label: String) {
    WaybillCode("扫运单"),
    HandOverCode("扫交接码");

    /** The name the scan screens show for the mode. */
    fun label(): String = label
}
