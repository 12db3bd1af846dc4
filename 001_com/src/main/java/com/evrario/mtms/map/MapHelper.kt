/*
 * Keeps the route, line style, fit flag and padding that callers set, and draws them on the AMap
 * all at once. The setters only store values, so nothing changes on the map until draw runs. Each
 * draw clears the map and adds the markers, the line and, if asked, a camera move again.
 */
package com.evrario.mtms.map

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions

/**
 * Draws a route on [map]: a marker for each point and a line through them; with [isAutoFit] the
 * camera moves so that every point shows inside [padding].
 */
class MapHelper(private val map: AMap) {
    var isAutoFit = false
    var padding = Padding(0, 0, 0, 0)
    private var route: RouteData? = null
    private var lineStyle: LineStyle? = null

    fun setRoute(route: RouteData) {
        this.route = route
    }

    fun setLineStyle(style: LineStyle) {
        lineStyle = style
    }

    fun draw() {
        // Clears everything on the map, including overlays that this helper did not add.
        map.clear()
        val points = route?.points.orEmpty()
        // With no points the map stays cleared and the camera does not move.
        if (points.isEmpty()) return
        val latLngs = points.map { LatLng(it.latitude, it.longitude) }
        // Markers are added in route order, each with its own icon and anchor.
        points.forEachIndexed { index, item ->
            map.addMarker(MarkerOptions().position(latLngs[index])
                .icon(BitmapDescriptorFactory.fromBitmap(item.icon)).anchor(item.anchor.x, item.anchor.y))
        }
        // A line needs a style and at least two points. A one-point route gets only its marker.
        lineStyle?.let { style ->
            if (latLngs.size > 1) {
                map.addPolyline(PolylineOptions().addAll(latLngs).color(style.color).width(style.width).setDottedLine(style.dotted))
            }
        }
        if (isAutoFit) {
            val bounds = LatLngBounds.Builder().apply { latLngs.forEach { include(it) } }.build()
            // The call takes left, right, top, bottom, which is not the order of Padding's fields,
            // so each value is passed by name.
            map.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, padding.left, padding.right, padding.top, padding.bottom))
        }
    }
}
