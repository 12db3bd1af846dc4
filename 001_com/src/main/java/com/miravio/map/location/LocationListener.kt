package com.miravio.map.location

/**
 * Gets the new position fixes of MapLocator.open.
 */
interface LocationListener {
    fun onLocationChanged(location: LocationData) {}
}
