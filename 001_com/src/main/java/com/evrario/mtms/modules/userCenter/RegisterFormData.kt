package com.evrario.mtms.modules.userCenter

/**
 * The driver's person form. A photo has its stored address (Origin, what is submitted) and the
 * address it shows from (Url). Dates are yyyyMMdd numbers, 0 while unset; valid years -1 is long-term.
 */
data class RegisterFormData(
    var name: String = "",
    var idCardNumber: String = "",
    var intendedCityCode: String = "",
    var intendedCityName: String = "",
    var idCardFrontOrigin: String = "",
    var idCardFrontUrl: String = "",
    var idCardBackOrigin: String = "",
    var idCardBackUrl: String = "",
    var driverFrontOrigin: String = "",
    var driverFrontUrl: String = "",
    var driverBackOrigin: String = "",
    var driverBackUrl: String = "",
    var qualificationOrigin: String = "",
    var qualificationUrl: String = "",
    var qualificationExpiry: Int? = null,
    var needsQualification: Boolean? = null,
    var idCardStartDate: Int = 0,
    var idCardValidYears: Int = -1,
    var driverStartDate: Int = 0,
    var driverValidYears: Int = -1
) {
    /**
     * True once every item the form requires is filled: only then do its buttons go on, else they
     * name the first missing item.
     */
    val isDirty: Boolean
        get() = name.isNotEmpty() && idCardNumber.isNotEmpty() && intendedCityCode.isNotEmpty() &&
            idCardFrontOrigin.isNotEmpty() && idCardBackOrigin.isNotEmpty() && idCardStartDate > 0 &&
            driverFrontOrigin.isNotEmpty() && driverBackOrigin.isNotEmpty() && driverStartDate > 0 &&
            (needsQualification != true || (qualificationOrigin.isNotEmpty() && (qualificationExpiry ?: 0) != 0))

    fun copyFrom(other: RegisterFormData) {
        name = other.name; idCardNumber = other.idCardNumber
        intendedCityCode = other.intendedCityCode; intendedCityName = other.intendedCityName
        idCardFrontOrigin = other.idCardFrontOrigin; idCardFrontUrl = other.idCardFrontUrl
        idCardBackOrigin = other.idCardBackOrigin; idCardBackUrl = other.idCardBackUrl
        driverFrontOrigin = other.driverFrontOrigin; driverFrontUrl = other.driverFrontUrl
        driverBackOrigin = other.driverBackOrigin; driverBackUrl = other.driverBackUrl
        qualificationOrigin = other.qualificationOrigin; qualificationUrl = other.qualificationUrl
        qualificationExpiry = other.qualificationExpiry; needsQualification = other.needsQualification
        idCardStartDate = other.idCardStartDate; idCardValidYears = other.idCardValidYears
        driverStartDate = other.driverStartDate; driverValidYears = other.driverValidYears
    }

    fun clear() = copyFrom(RegisterFormData())
}
