package com.miravio.cameraview.size

/** Chooses the picture size from those the camera offers. */
fun interface SizeSelector {
    fun select(sizes: List<Size>): Size
}
