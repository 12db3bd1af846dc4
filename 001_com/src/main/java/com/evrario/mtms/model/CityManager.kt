/*
 * Holds process-wide city state: two city catalogues loaded through server tasks, a current city
 * resolved from the device location, and a chosen city persisted in a key-value store. First
 * access registers the object as a location listener and requests a fix; a fix arriving while no
 * current city is set sends the located city name to the server, fills currentCity and notifies
 * onCityChangeBlock. The catalogue update methods pass the server data to the init methods, which
 * rebuild flat city and classify lists, then report through a completion callback. clear resets
 * memory but leaves the stored choice.
 */
package com.evrario.mtms.model

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.evrario.mtms.SfApplication
import com.evrario.mtms.config.CityConfig
import com.evrario.mtms.utils.request
import com.evrario.mtms.modules.selfrouteplan.task.CityInfoGroupListTask
import com.evrario.mtms.modules.selfrouteplan.task.CurrentCityTask
import com.evrario.mtms.modules.selfrouteplan.task.NewCityInfoGroupListTask
import com.evrario.mtms.modules.selfrouteplan.task.NewCurrentCityTask
import com.evrario.mtms.lifecycle.storage.KeyValueStore
import com.miravio.map.MapLocator
import com.miravio.map.location.LocationData
import com.miravio.map.location.LocationListener
import com.evrario.mtms.util.ToastUtils
import com.google.gson.Gson
import java.lang.reflect.Type

object CityManager : LocationListener {

    private const val CHOOSE_CITY_NAME = "chooseCityName"
    /**
     * The private setters only stop reassignment; initCityList clears and refills these same list
     * instances in place.
     */
    var cityGroupList = arrayListOf<CityGroupModel>()
        private set
    var cityList = arrayListOf<CityInfo>()
        private set
    var classifyList = arrayListOf<String>()
        private set

    //BEGIN InInfo 城市列表
    var cityListInInfo = arrayListOf<CityInfo>()
        private set
    var classifyListInInfo = arrayListOf<String>()
        private set
    //END

    var currentCity: CityInfo? = null
    var selectCity: CityInfo? = null

    var errorNo: Int? = null
    var errorMsg: String? = null
    var onCityChangeBlock: ((CityInfo?) -> Unit)? = null

    init {
        // 注册定位监听，并读取一次当前位置
        MapLocator.open(this)
        MapLocator.getCurrentLocation()
    }

    private val kvStore = KeyValueStore.named(CHOOSE_CITY_NAME)

    /**
     * A fix while no city is set names the driver's city.
     */
    override fun onLocationChanged(location: LocationData) {
        // Only fills an empty city, so later fixes never overwrite a city set by updateIntentCity
        // or an earlier lookup.
        if (currentCity == null) {
            updateCurrentCity()
        }
    }

    fun clear() {
        cityGroupList.clear()
        cityList.clear()
        classifyList.clear()
        cityListInInfo.clear()
        classifyListInInfo.clear()
        currentCity = null
        selectCity = null
        onCityChangeBlock = null
        errorNo = null
        errorMsg = null
    }

    internal fun initCityList(list: ArrayList<CityGroupModel>?) {
        // Null or empty data returns before clearing, so the previous catalogue survives an empty
        // response.
        if (list.isNullOrEmpty()) {
            return
        }
        cityGroupList.clear()
        cityList.clear()
        classifyList.clear()
        cityGroupList.addAll(list)
        for (group in cityGroupList) {
            // A group without classify still adds its cities, so three groups with one unnamed
            // give two classify entries.
            group.classify?.let { classifyList.add(it) }
            if (group.cities.isNullOrEmpty().not()) {
                cityList.addAll(group.cities)
            }
        }
    }

    /**
     * Unlike initCityList, the group list itself is not kept, and blank classify names are skipped
     * as well as null ones.
     */
    internal fun initCityListInInfo(list: java.util.ArrayList<CityGroupModel>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        cityListInInfo.clear()
        classifyListInInfo.clear()
        for (group in list!!) {
            if (!group.classify.isNullOrBlank()) {
                classifyListInInfo.add(group.classify.orEmpty())
            }
            if (group.cities.isNullOrEmpty().not()) {
                cityListInInfo.addAll(group.cities)
            }
        }
    }

    fun updateCityGroupList(fragment: Context?, completion: ((Boolean) -> Unit)? = null) {
        // With a null context nothing is requested and completion is never called.
        fragment?.let {
            request(
                fragment,
                NewCityInfoGroupListTask.Parameters(),
                NewCityInfoGroupListTask::class.java
            ) {
                onSuccess {
                    initCityList(it.data)
                    // Reports true only when both lists are non-empty; since empty data leaves the
                    // old lists in place, earlier data can still yield true.
                    completion?.invoke(cityList.isNotEmpty() && classifyList.isNotEmpty())
                }

                onFailed { _, errorMsg ->
                    ToastUtils.show(errorMsg)
                    completion?.invoke(false)
                }
            }
        }
    }

    fun updateCityGroupListInInfo(fragment: Context?, completion: ((Boolean) -> Unit)? = null) {
        fragment?.let {
            request(
                fragment,
                CityInfoGroupListTask.Parameters(),
                CityInfoGroupListTask::class.java
            ) {
                onSuccess {
                    initCityListInInfo(it.data)
                    completion?.invoke(!cityListInInfo.isNullOrEmpty() && !classifyListInInfo.isNullOrEmpty())
                }

                onFailed { _, errorMsg ->
                    ToastUtils.show(errorMsg)
                    completion?.invoke(false)
                }
            }
        }
    }

    private fun updateCurrentCity(completion: ((Boolean) -> Unit)? = null) {
        val cityName = MapLocator.getCurrentLocation()?.city
        // A location without a city name ends at once with false and no request.
        if (cityName.isNullOrEmpty()) {
            completion?.invoke(false)
            return
        }
        // Uses the foreground activity when there is one, otherwise the application context.
        request(
            SfApplication.currentActivity ?: SfApplication.requireContext,
            NewCurrentCityTask.Parameters(cityName),
            NewCurrentCityTask::class.java
        ) {
            onSuccess {
                this@CityManager.currentCity =
                    CityInfo(it.data?.code, it.data?.name, null, null)
                // Completion runs before onCityChangeBlock, and errorNo is written only after
                // both.
                completion?.invoke(true)
                onCityChangeBlock?.invoke(this@CityManager.currentCity)
                errorNo = it.errNo
            }
            onFailed { n, msg ->
                errorNo = n
                errorMsg = msg
                completion?.invoke(false)
            }
        }
    }

    /**
     * Unlike updateCurrentCity, the result goes to CityConfig as the located city; currentCity and
     * the change callback are untouched.
     */
    fun updateCurrentCityNew() {
        val cityName = MapLocator.getCurrentLocation()?.city
        if (cityName.isNullOrEmpty()) {
            return
        }
        request(
            SfApplication.currentActivity ?: SfApplication.requireContext,
            CurrentCityTask.Parameters(cityName),
            CurrentCityTask::class.java
        ) {
            onSuccess {
                val info = CityInfo(it.data?.code, it.data?.name, null, null)
                CityConfig.updateLocateCity(info.name, info.code)
            }
            onFailed { n, msg ->
                errorNo = n
                errorMsg = msg
            }
        }
    }

    /**
     * Sets the city, notifies the listener, then persists it, so getChooseCity returns it later.
     */
    fun updateIntentCity(cityCode: String?, cityName: String?) {
        currentCity = CityInfo(cityCode, cityName, null, null)
        onCityChangeBlock?.invoke(currentCity)
        saveChooseCity(currentCity)
    }

    fun saveChooseCity(city: CityInfo?) {
        kvStore.putObject("currentCity", city)
    }

    fun getChooseCity(): CityInfo? {
        // An empty default string makes Gson return null, so nothing stored also yields null.
        val json = kvStore.getString("currentCity", "")
        return try {
            val type: Type = object : TypeToken<CityInfo>() {}.type
            Gson().fromJson<CityInfo>(json, type)
        } catch (e: Throwable) {
            // 解析失败时返回 null
            null
        }
    }

    fun clearChooseCity() {
        // Writes to the same "currentCity" key that getChooseCity reads.
        kvStore.putObject("currentCity", null)
    }
}
