package com.evrario.mtms.navigation

import java.io.Serializable

/** Where to navigate to: the point's coordinates and its address. */
class NavigationParams : Serializable {
    var lat: Double = 0.0
    var lng: Double = 0.0
    var address: String? = null
}
