/*
 * Wraps a TextureMapView in a FrameLayout so the map can be placed in a layout, and pairs it with
 * a MapController and an OrientationListener. The host must call initMap first, which creates the
 * map, the listener and the controller and applies the MapConfig settings. After that the host
 * forwards its lifecycle to resume, pause, saveState and destroy. Before initMap, withController
 * receives null, and pause or resume throw because orientationListener is lateinit.
 */
package com.miravio.map

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.amap.api.maps.TextureMapView
import com.miravio.map.controller.MapController

/**
 * 高德地图封装
 * 单独作为一个View可以在布局中方便的添加使用
 */
class SFMapView : FrameLayout {

    private val mapView: TextureMapView

    private var mapController: MapController? = null
    private lateinit var orientationListener: OrientationListener

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mapView = TextureMapView(context, attrs, defStyleAttr)
        // The map always fills the whole frame.
        addView(mapView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Passes the stored controller to the lambda as MapControllerCallback?, which is null until
     * initMap has finished.
     */
    fun withController(controller: (MapControllerCallback?) -> Unit) {
        controller(mapController)
    }

    fun initMap(state: Bundle?) {
        mapView.onCreate(state)
        orientationListener = OrientationListener(context)
        val mapController = MapController(mapView.map, orientationListener)
        val apiKey = MapConfig.apiKey()
        val apiSecret = MapConfig.webApiSecret()
        // Key and secret are applied only as a pair; if either is null or empty, neither is set.
        if (!apiKey.isNullOrEmpty() && !apiSecret.isNullOrEmpty()) {
            // 地图公共配置
            mapController.setApiKey(apiKey, apiSecret)
        }
        MapConfig.carMarkerStyle()?.let {
            mapController.setCarMarkerStyle(it)
        }
        MapConfig.overlayStyle()?.let {
            mapController.setOverlayStyle(it)
        }
        // The controller is stored only after it is configured, so withController never sees it
        // half set up.
        this.mapController = mapController
    }

    fun destroy() {
        // The controller is torn down before the map view it draws on.
        mapController?.destroy()
        mapView.onDestroy()
    }

    fun pause() {
        mapView.onPause()
        orientationListener.stop()
    }

    fun resume() {
        mapView.onResume()
        orientationListener.start()
    }

    fun saveState(outState: Bundle?) {
        mapView.onSaveInstanceState(outState)
    }

}
