package com.evrario.mtms.util

import android.content.Context
import android.graphics.Color

/** How the app's image previews look. */
class ImagePreviewConfig(val backgroundColor: Int) {
    companion object {
        @JvmStatic
        fun of(context: Context) = ImagePreviewConfig(Color.BLACK)
    }
}
