package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName
import com.evrario.mtms.base.BaseModel

/**
 * 通用配置
 */
data class UniversalConfig(
    /**
     * 重货上车计提扫码
     */
    @SerializedName("heavy_cargo_scan") val heavy_cargo_scan: HeavyCargoScanConfig?
) : BaseModel()
