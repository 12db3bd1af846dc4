package com.evrario.mtms.ext

import androidx.core.content.ContextCompat
import com.evrario.mtms.SfApplication

/** The colour this resource id names. */
fun Int.resColor(): Int = ContextCompat.getColor(SfApplication.requireContext, this)
