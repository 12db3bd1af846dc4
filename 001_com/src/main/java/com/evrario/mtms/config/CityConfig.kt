package com.evrario.mtms.config

/**
 * The city the driver's location lies in, as the server named it.
 */
object CityConfig {
    var locateCityName: String? = null
        private set
    var locateCityCode: String? = null
        private set

    fun updateLocateCity(name: String?, code: String?) {
        locateCityName = name
        locateCityCode = code
    }
}
