package com.evrario.mtms.model

import com.evrario.mtms.base.BaseModel

// 更新车辆信息 body
data class UploadVehicleInfo(
        val vehicle_model_new: String, // 车辆类型
        val vehicle_length: String, // 车长
        val tailboard: Int? = null, // 尾板类型
        val vehicle_number: String, // 车牌号
        val vehicle_license_urls: ArrayList<String>, // 行驶证图片地址
        val van_id: String? = null, // 车辆 id
        val vehicle_insurance_policy_url: String, // 保单图片地址
        val vehicle_urls: ArrayList<String>, // 车辆图片地址
        val vehicle_tonnage: String, // 载重
        val vehicle_insurance_policy_validity_end_time: Int?, // 保单到期时间
        val forehead: String,
        val vehicle_license_validity_time: Int? // 行驶证到期时间
) : BaseModel()
