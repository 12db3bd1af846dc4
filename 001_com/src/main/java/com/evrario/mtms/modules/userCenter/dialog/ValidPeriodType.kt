package com.evrario.mtms.modules.userCenter.dialog

/** The validity periods a certificate can have, in years; -1 is long-term. */
enum class ValidPeriodType(val years: List<Int>) {
    IdCard(listOf(5, 10, 20, -1)),
    DriverLicense(listOf(6, 10, -1))
}
