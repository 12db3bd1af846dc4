// Stand-in for the AMap map SDK (no registry serves it; its renderer is not rebuilt): keeps what the app
// puts on the map, draws nothing.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLngBounds;

/** A camera move: the area to show and the room kept at each edge, in pixels. */
public class CameraUpdate {
    public final LatLngBounds bounds;
    public final int left, right, top, bottom;

    CameraUpdate(LatLngBounds bounds, int left, int right, int top, int bottom) {
        this.bounds = bounds;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }
}
