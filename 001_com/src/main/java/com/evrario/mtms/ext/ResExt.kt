package com.evrario.mtms.ext

import android.graphics.drawable.Drawable
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.utils.getDrawable

/** The colour this resource id names. */
fun Int.resColor(): Int = DensityUtils.getColor(this)

/** The drawable this resource id names. */
fun Int.resDrawable(): Drawable? = getDrawable(this)
