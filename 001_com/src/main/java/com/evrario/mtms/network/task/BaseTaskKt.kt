/*
 * Builds the common parameter map of device, app and user fields: OS, OS version, fixed app
 * version, model string, last known position, device id, login token and network type. Each call
 * returns a new HashMap.
 */
@file:JvmName("BaseTaskKt")

package com.evrario.mtms.network.task

import android.os.Build
import com.evrario.mtms.DeviceInfo
import com.evrario.mtms.SfApplication
import com.miravio.map.MapLocator
import com.miravio.map.location.LocationData
import com.miravio.pass.ui.PassTokenHelper
import lib.device.common.util.id.DeviceIdUtils

fun getBaseParams(): HashMap<String, String> {
    val map = HashMap<String, String>()
    //设备
    map["os"] = "android"
    //系统版本
    map["osv"] = DeviceInfo.getOsVersion()
    //版本号
    map["version"] = "4.3.2"
    //手机型号
    map["model"] = Build.BRAND + "," + DeviceInfo.getModel() + "," + DeviceInfo.getProduct()
    //上传最后位置点
    val location: LocationData? = MapLocator.getCurrentLocation() ?: MapLocator.getLastLocation()
    //最后位置纬度
    map["lat"] = "${location?.latitude ?: 0}"
    //最后位置经度
    map["lng"] = "${location?.longitude ?: 0}"
    //cuid
    map["cuid"] = DeviceIdUtils.getCUID(SfApplication.requireContext)
    //用户登录
    map["STOKEN"] = PassTokenHelper.getToken()
    //网络类型
    map["signal"] = SfApplication.networkType
    return map
}
