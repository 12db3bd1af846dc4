package com.miravio.map.location

/**
 * A position fix, in degrees.
 */
data class LocationData(val latitude: Double, val longitude: Double)
