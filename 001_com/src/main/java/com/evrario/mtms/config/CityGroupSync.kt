package com.evrario.mtms.config

import android.app.Activity
import com.evrario.mtms.model.CityManager
import com.evrario.mtms.network.task.VehicleListTask
import com.evrario.mtms.network.task.VehicleModel
import com.evrario.mtms.utils.NetworkRequester

/**
 * Brings the app's base city groups and vehicle models up to date at the home screen's start.
 */
object CityGroupSync {
    private var vehicleModels: List<VehicleModel> = emptyList()

    fun sync(activity: Activity) {
        CityManager.updateCityGroupList(activity)
        NetworkRequester.request(activity, VehicleListTask.Parameters(), VehicleListTask::class.java) {
            onSuccess { vehicleModels = it.data.orEmpty() }
        }
    }

    /** The vehicle models (code and name) of the last sync; empty before it answers. */
    fun vehicleModels(): List<VehicleModel> = vehicleModels
}
