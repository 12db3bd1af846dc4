/*
 * A Glide bitmap transformation that rounds corners at a fixed radius, with its cache key and its
 * equality both tied to that radius.
 */
package com.evrario.mtms.transform

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/** A Glide transformation that rounds an image's corners by [radius] pixels. */
class RoundCornerTransform(private val radius: Int) : BitmapTransformation() {
    /**
     * The out sizes are not used; the corners are cut on the bitmap as given.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.roundedCorners(pool, toTransform, radius)

    /**
     * The radius is part of the key, so images rounded by 8 and by 12 are cached apart.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("RoundCornerTransform$radius".toByteArray())
    }

    /**
     * Equality and hash go by radius alone, so two instances with the same radius share cache
     * entries.
     */
    override fun equals(other: Any?) = other is RoundCornerTransform && other.radius == radius

    override fun hashCode() = radius
}
