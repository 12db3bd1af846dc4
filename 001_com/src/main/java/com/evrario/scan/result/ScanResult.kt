package com.evrario.scan.result

/** What a scan gives its screen: a decoded code, or a picked photo that holds none. */
sealed class ScanResult {
    class Success(val code: String) : ScanResult()
    object Failure : ScanResult()
}
