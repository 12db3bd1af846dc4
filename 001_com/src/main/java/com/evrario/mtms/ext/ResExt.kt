package com.evrario.mtms.ext

import com.evrario.mtms.util.DensityUtils

/** The colour this resource id names. */
fun Int.resColor(): Int = DensityUtils.getColor(this)
