package com.evrario.mtms.map

import android.graphics.Bitmap

/** A point drawn on the map: where, its picture, and which point of the picture sits on it. */
data class MarkerItem(val latitude: Double, val longitude: Double, val icon: Bitmap, val anchor: Anchor)

/** A marker picture's fixed point, as fractions of its width and height. */
data class Anchor(val x: Float, val y: Float)

/** Room kept free at the map's edges when the route is fitted into view, in pixels. */
data class Padding(val left: Int, val top: Int, val right: Int, val bottom: Int)

/** How the line through the route's points is drawn. */
data class LineStyle(val color: Int, val width: Float, val dotted: Boolean)

/** The route's points, in order. */
data class RouteData(val points: List<MarkerItem>)
