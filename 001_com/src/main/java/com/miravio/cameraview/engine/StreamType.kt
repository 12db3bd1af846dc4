package com.miravio.cameraview.engine

/** The frame a stream size is given in: as the view shows it, or as the picture comes out. */
enum class StreamType {
    VIEW, OUTPUT
}
