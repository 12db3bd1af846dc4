package com.miravio.lib.nxdesign.imageutils.model.drawable

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable

/** A picked image that has been uploaded to [url]. */
class FisDrawable(resources: Resources, bitmap: Bitmap, val url: String) : BitmapDrawable(resources, bitmap)
