package com.evrario.mtms.config

import android.content.Context
import com.evrario.mtms.model.UploadVehicleInfo
import com.evrario.mtms.pass.AccountManager
import com.evrario.mtms.modules.userCenter.RegisterFormData
import com.evrario.mtms.modules.userCenter.VehicleInfo

/**
 * The verification forms the screens share while the driver fills them: the person form and the
 * vehicles. The verification screen loads them from the driver's info; the person and vehicle
 * screens edit them, and the submission sends them.
 */
object StatusTracker {
    val instance: StatusTracker get() = this
    val form = RegisterFormData()
    val vehicleList = ArrayList<VehicleInfo>()

    fun getFormData(): RegisterFormData = form

    fun getVehicles(): ArrayList<VehicleInfo> = vehicleList

    /** Fills the person form from the driver's info, as the server has it. */
    fun loadFormData(context: Context) {
        val driver = AccountManager.getDriverInfo() ?: return
        val info = driver.driverInfo
        form.copyFrom(RegisterFormData(
            name = driver.trueUserInfo?.userName ?: driver.userName.orEmpty(),
            idCardNumber = driver.trueUserInfo?.idCard ?: driver.idCard.orEmpty(),
            intendedCityCode = driver.cityCode.orEmpty(),
            idCardFrontOrigin = info?.idCardFrontUrl.orEmpty(),
            idCardBackOrigin = info?.idCardBackUrl.orEmpty(),
            driverFrontOrigin = info?.driverLicenseUrls?.getOrNull(0).orEmpty(),
            driverBackOrigin = info?.driverLicenseUrls?.getOrNull(1).orEmpty(),
            qualificationOrigin = info?.cargo_certificate_url.orEmpty(),
            qualificationExpiry = info?.cargo_certificate_validity_time,
            idCardStartDate = info?.idcard_validity_start_time ?: 0,
            idCardValidYears = info?.idcard_validity_total_time ?: -1,
            driverStartDate = info?.driver_license_validity_start_time ?: 0,
            driverValidYears = info?.driver_license_validity_total_time ?: -1
        ))
    }

    /** Fills the vehicles from the driver's info, as the server has them. */
    fun loadVehicles(context: Context) {
        vehicleList.clear()
        AccountManager.getDriverInfo()?.vans?.forEach { van ->
            vehicleList.add(VehicleInfo(
                vanId = van.vanId, status = van.status, plateNumber = van.vehicleNumber.orEmpty(),
                vehicleTypeCode = van.vehicleModelNew.orEmpty(), vehicleTypeName = van.vehicleModelNew.orEmpty(),
                vehicleLength = van.vehicleLength.orEmpty(), vehicleLengthCode = van.vehicleLength.orEmpty(),
                tonnage = van.tonnage.orEmpty(), tonnageCode = van.tonnage.orEmpty(), tailboard = van.tailboard,
                xsValidPeriod = van.vehicle_license_validity_total_time,
                insuranceValidPeriod = van.vehicle_insurance_policy_validity_end_time,
                insuranceImgUrl = van.vehicleInsurancePolicyUrl.orEmpty(),
                xsFrontImgUrl = van.vehicleLicenseUrls?.getOrNull(0).orEmpty(),
                xsBackImgUrl = van.vehicleLicenseUrls?.getOrNull(1).orEmpty(),
                vehicleFrontImgUrl = van.vehicleUrls?.getOrNull(0).orEmpty(),
                vehicleBackImgUrl = van.vehicleUrls?.getOrNull(1).orEmpty(),
                vehicleLeftImgUrl = van.vehicleUrls?.getOrNull(2).orEmpty(),
                vehicleRightImgUrl = van.vehicleUrls?.getOrNull(3).orEmpty()
            ))
        }
    }

    /** The forms hold what [form] and [vehicles] held when they were copied. */
    fun isUnchanged(form: RegisterFormData, vehicles: List<VehicleInfo>): Boolean =
        form == this.form && vehicles == vehicleList

    fun clear() {
        form.clear()
        vehicleList.clear()
    }

    /** After a submission: the forms are loaded anew from the driver's info the server now has. */
    fun refresh() {
        AccountManager.refreshDriverInfo { success ->
            if (success) {
                loadFormData(com.evrario.mtms.SfApplication.requireContext)
                loadVehicles(com.evrario.mtms.SfApplication.requireContext)
            }
        }
    }
}

/** A vehicle as the submission sends it: each photo's stored address. */
fun VehicleInfo.toUploadVehicleInfo(): UploadVehicleInfo {
    fun photo(path: String, url: String) = path.ifEmpty { url }
    return UploadVehicleInfo(
        vehicle_model_new = vehicleTypeCode, vehicle_length = vehicleLengthCode, tailboard = tailboard,
        vehicle_number = plateNumber,
        vehicle_license_urls = arrayListOf(photo(xsFrontImgPath, xsFrontImgUrl), photo(xsBackImgPath, xsBackImgUrl)),
        van_id = vanId, vehicle_insurance_policy_url = photo(insuranceImgPath, insuranceImgUrl),
        vehicle_urls = arrayListOf(photo(vehicleFrontImgPath, vehicleFrontImgUrl), photo(vehicleBackImgPath, vehicleBackImgUrl),
            photo(vehicleLeftImgPath, vehicleLeftImgUrl), photo(vehicleRightImgPath, vehicleRightImgUrl)),
        vehicle_tonnage = tonnageCode, vehicle_insurance_policy_validity_end_time = insuranceValidPeriod,
        forehead = "", vehicle_license_validity_time = xsValidPeriod
    )
}
