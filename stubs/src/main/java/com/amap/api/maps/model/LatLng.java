// Stand-in for the AMap map SDK (no registry serves it; its renderer is not rebuilt): keeps what the app
// puts on the map, draws nothing.
package com.amap.api.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
