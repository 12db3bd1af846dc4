package com.miravio.cameraview.size

/** A width and height in pixels. */
data class Size(private val width: Int, private val height: Int) {
    fun width(): Int = width

    fun height(): Int = height

    /** The same size turned a quarter. */
    fun flip(): Size = Size(height, width)
}
