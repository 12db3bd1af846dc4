package com.miravio.map

import android.content.Context
import android.location.LocationManager
import com.evrario.mtms.SfApplication
import com.miravio.map.location.LocationData

/**
 * The device position, from Android's LocationManager.
 */
object MapLocator {
    private var lastLocation: LocationData? = null

    /**
     * The newest fix the enabled providers hold, or null when there is none or no permission.
     */
    fun getCurrentLocation(): LocationData? {
        val manager = SfApplication.requireContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            ?: return null
        val fix = try {
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        } ?: return null
        return LocationData(fix.latitude, fix.longitude).also { lastLocation = it }
    }

    /**
     * The last fix getCurrentLocation found, kept for when the providers have none.
     */
    fun getLastLocation(): LocationData? = lastLocation
}
