package com.evrario.mtms.config

import android.app.Activity
import com.evrario.mtms.model.CityManager

/**
 * Brings the app's base city groups up to date at the home screen's start.
 */
object CityGroupSync {
    fun sync(activity: Activity) {
        CityManager.updateCityGroupList(activity)
    }
}
