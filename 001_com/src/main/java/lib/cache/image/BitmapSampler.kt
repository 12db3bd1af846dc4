package lib.cache.image

import android.graphics.BitmapFactory

/** Sample sizes for decoding big images small. */
object BitmapSampler {
    /**
     * The largest power of two that, dividing the bounds in [options], still leaves the image at
     * least [reqWidth] x [reqHeight].
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        var sample = 1
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2
        }
        return sample
    }
}
