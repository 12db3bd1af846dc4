package com.miravio.map

import android.content.Context
import android.location.LocationManager
import android.os.Looper
import com.evrario.mtms.SfApplication
import com.miravio.map.location.LocationData
import com.miravio.map.location.LocationListener

/**
 * The device position, from Android's LocationManager.
 */
object MapLocator {
    private var lastLocation: LocationData? = null
    private val listeners = mutableListOf<LocationListener>()
    private var updating = false
    private val onFix = android.location.LocationListener { fix ->
        val location = LocationData(fix.latitude, fix.longitude).also { lastLocation = it }
        listeners.toList().forEach { it.onLocationChanged(location) }
    }

    /**
     * Hands each new fix to [listener]; the enabled providers' updates start with the first
     * listener (none without location permission).
     */
    fun open(listener: LocationListener) {
        if (listener !in listeners) listeners.add(listener)
        if (updating) return
        val manager = SfApplication.requireContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            ?: return
        updating = try {
            manager.getProviders(true).forEach {
                manager.requestLocationUpdates(it, 10_000L, 0f, onFix, Looper.getMainLooper())
            }
            true
        } catch (e: SecurityException) {
            false
        }
    }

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
