package com.miravio.lib.nxdesign.imageutils.model.drawable

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable

/** A picked image whose upload has not finished. */
class ImgurDrawable(resources: Resources, bitmap: Bitmap) : BitmapDrawable(resources, bitmap)
