/*
 * Gives the parameters of an upgrade check request. Each property is tagged as a FORM parameter
 * through UpgradeParam, and definedParam carries any extra string pairs, defaulting to null.
 */
package com.evrario.upgrade.network.model

import androidx.annotation.Keep
import com.evrario.upgrade.network.annotation.EnumParamType
import com.evrario.upgrade.network.annotation.UpgradeParam

/**
 * Keep stops code shrinking from stripping or renaming the class and its properties, so their
 * names and annotations stay as written.
 */
@Keep
data class UpgradeRequestModel(
    @Keep
    @UpgradeParam(paramType = EnumParamType.FORM)
    val name: String,
    @Keep
    @UpgradeParam(paramType = EnumParamType.FORM)
    val version: String,
    @Keep
    @UpgradeParam(paramType = EnumParamType.FORM)
    val channel: String,
    @Keep
    @UpgradeParam(paramType = EnumParamType.FORM)
    val platform: String,
    @Keep
    @UpgradeParam(paramType = EnumParamType.FORM)
    val is_increment: String,
    @Keep
    @UpgradeParam(paramType = EnumParamType.FORM)
    val pass_platform: String,
    @Keep
    @UpgradeParam(paramType = EnumParamType.FORM)
    val definedParam: Map<String, String>? = null,
) : BaseRequestModel()
