/*
 * Closed set of material kinds, each pairing an English key with a Chinese display label.
 */
package com.evrario.mtms.model

import java.io.Serializable

/**
 * The typeEn strings match the JSON keys of the three fields in MaterielReport.
 */
sealed class MaterialType private constructor(
    val typeEn: String,
    val typeCh: String
) : Serializable {

    object PlasticFrame : MaterialType("plastic_frame", "胶框")
    object Trailer : MaterialType("trailer", "拖盘")
    object CoolerBox : MaterialType("cooler_box", "保温箱")

}
