package com.miravio.lib.nxdesign.imageutils.model

/**
 * An album of the device's pictures, under the name the album selector shows.
 */
data class AlbumType(val displayName: String)
