// Stand-in for the AMap map SDK (no registry serves it; its renderer is not rebuilt): keeps what the app
// puts on the map, draws nothing.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
