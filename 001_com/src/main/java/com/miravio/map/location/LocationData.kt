package com.miravio.map.location

import android.location.Geocoder
import com.evrario.mtms.SfApplication

/**
 * A position fix, in degrees.
 */
data class LocationData(val latitude: Double, val longitude: Double) {
    /**
     * The city the fix lies in, from Android's Geocoder; null when it has no answer.
     */
    val city: String? by lazy {
        try {
            @Suppress("DEPRECATION")
            Geocoder(SfApplication.requireContext).getFromLocation(latitude, longitude, 1)?.firstOrNull()?.locality
        } catch (e: Exception) {
            null
        }
    }
}
