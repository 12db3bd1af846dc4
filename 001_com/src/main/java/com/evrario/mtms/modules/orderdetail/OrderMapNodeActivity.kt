/*
 * Shows a full-screen map with the order's origin and destination as custom pin views joined by a
 * gray route line. The caller passes the data through the static pendingInfo slot via start(). In
 * onCreate the map view is created first, then initMap builds mapHelper, then addRouteMarkers
 * reads pendingInfo and draws. The map view is forwarded the activity's lifecycle calls, and all
 * view lookups go through findViewCached.
 */
package com.evrario.mtms.modules.orderdetail

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.amap.api.maps.TextureMapView
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.base.BaseActivity
import com.evrario.mtms.lifecycle.DistanceUtils
import com.evrario.mtms.utils.ViewUtils
import com.evrario.mtms.map.Anchor
import com.evrario.mtms.map.LineStyle
import com.evrario.mtms.map.MapHelper
import com.evrario.mtms.map.MarkerItem
import com.evrario.mtms.map.Padding
import com.evrario.mtms.map.RouteData
import com.evrario.mtms.model.LocationInfo
import com.evrario.mtms.model.OrderNoteExt

import lib.common.system.ScreenUtils
import com.evrario.mtms.util.DensityUtils

class OrderMapNodeActivity : BaseActivity() {

    companion object {
        // Handed over statically to the activity and cleared in onDestroy once it finishes (a
        // recreated screen reads it again).
        private var pendingInfo: LocationInfo? = null

        /**
         * Stores the info before launching, so onCreate of the new screen can read it without
         * putting it in the Intent.
         */
        fun start(context: Context, info: LocationInfo) {
            pendingInfo = info
            context.startActivity(Intent(context, OrderMapNodeActivity::class.java))
        }
    }

    /**
     * Assigned in initMap, which must run before addRouteMarkers or this lateinit access throws.
     */
    private lateinit var mapHelper: MapHelper
    private val viewCache = mutableMapOf<Int, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_map_node)
        setupBackButton()
        (findViewCached(ViewIds.mapView) as TextureMapView).onCreate(savedInstanceState)
        initMap()
        addRouteMarkers()
    }

    /**
     * When pendingInfo is null nothing is added and draw is never called, leaving a bare map.
     * Destination is added before origin, so RouteData receives them in that order.
     */
    private fun addRouteMarkers() {
        val routePoints = mutableListOf<MarkerItem>()
        val info = pendingInfo
        if (info != null) {
            val destination = info.destination
            // -1 marks a missing coordinate
            if (destination != null && (destination.lat?.toDouble() ?: -1.0) != -1.0 && (destination.lng?.toDouble() ?: -1.0) != -1.0) {
                // The fallbacks to 0.0 cannot apply here because the condition above already
                // rejected null coordinates.
                val latitude = destination.lat?.toDouble() ?: 0.0
                val longitude = destination.lng?.toDouble() ?: 0.0
                routePoints.add(MarkerItem(
                    latitude,
                    longitude,
                    ViewUtils.fromView(createDestinationView(destination)),
                    Anchor(0.5f, 1.0f)
                ))
            }

            val origin = info.origin
            // Unlike the destination, the origin has no -1 check, so a null lat or lng becomes 0.0
            // and is still placed.
            if (origin != null) {
                val latitude = origin.lat?.toDouble() ?: 0.0
                val longitude = origin.lng?.toDouble() ?: 0.0
                // Anchor (0.5, 1.0) pins the bottom-center of the bitmap to the coordinate, so the
                // pin's tip marks the point.
                routePoints.add(MarkerItem(
                    latitude,
                    longitude,
                    ViewUtils.fromView(createOriginView(origin, info.distance)),
                    Anchor(0.5f, 1.0f)
                ))
            }

            val route = RouteData(routePoints)
            mapHelper.setRoute(route)
            mapHelper.isAutoFit = true
            mapHelper.setLineStyle(LineStyle(resources.getColor(R.color.gray_999), 15f, true))
            // Leaves 120dp on every side so the pin views are not cut off at the screen edges.
            mapHelper.padding = Padding(
                DensityUtils.dp2px(120f),
                DensityUtils.dp2px(120f),
                DensityUtils.dp2px(120f),
                DensityUtils.dp2px(120f)
            )
            mapHelper.draw()
        }
    }

    private fun createDestinationView(ext: OrderNoteExt): View {
        val view = View.inflate(this, R.layout.view_infowindow_state_completed, null)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvAddress = view.findViewById<TextView>(R.id.tvAddress)
        val imgState = view.findViewById<ImageView>(R.id.imgState)
        imgState.setImageResource(R.drawable.icon_final_completed)
        tvTitle.text = ""
        tvAddress.text = ext.address
        val maxWidth = DensityUtils.dp2px(160f)
        if (!TextUtils.isEmpty(ext.address)) {
            val firstMeasureWidth = tvTitle.paint.measureText(tvTitle.text.toString()).toInt()
            val secondMeasureWidth = tvAddress.paint.measureText(ext.address).toInt()
            val layoutParams = tvAddress.layoutParams
            // The address width is clamped to 160dp but kept at least as wide as the title. For
            // example, an address measuring 80dp gets 80dp, and one measuring 300dp is cut to
            // 160dp.
            layoutParams.width = maxOf(minOf(maxWidth, secondMeasureWidth), firstMeasureWidth)
            tvAddress.layoutParams = layoutParams
        }
        return view
    }

    private fun createOriginView(ext: OrderNoteExt, offsetDistance: Int): View {
        val view = View.inflate(this, R.layout.view_infowindow_state_completed, null)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvAddress = view.findViewById<TextView>(R.id.tvAddress)
        val imgState = view.findViewById<ImageView>(R.id.imgState)
        imgState.setImageResource(R.drawable.current_location)
        tvTitle.setTextColor(resources.getColor(R.color.color_ff5900))

        // Distances of 1000 or more go through DistanceUtils. Distances of 1 to 999 are shown as
        // the bare number. A value of -1 hides the title. Zero and other negative values leave an
        // empty black title.
        when {
            offsetDistance >= 1000 -> tvTitle.text = DistanceUtils.formatDistance(offsetDistance.toLong())
            offsetDistance in 1..999 -> tvTitle.text = "$offsetDistance"
            offsetDistance == -1 -> tvTitle.visibility = View.GONE
            else -> {
                tvTitle.setTextColor(resources.getColor(R.color.color_000000))
                tvTitle.text = ""
            }
        }

        tvAddress.text = ext.address
        val maxWidth = DensityUtils.dp2px(160f)
        // Unlike the destination view, there is no empty check here, and the title width is not
        // taken into account.
        val secondMeasureWidth = tvAddress.paint.measureText(ext.address).toInt()
        val layoutParams = tvAddress.layoutParams
        layoutParams.width = minOf(maxWidth, secondMeasureWidth)
        tvAddress.layoutParams = layoutParams
        return view
    }

    private fun setupBackButton() {
        // The lookup is repeated three times in this method, and each repeat is served from
        // viewCache.
        val layoutParams = findViewCached(ViewIds.backView)!!.layoutParams as ConstraintLayout.LayoutParams
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The status bar height is added so the back button sits below the status bar instead
            // of under it.
            layoutParams.topMargin = ScreenUtils.statusBarHeight(this) + DensityUtils.dp2px(10f)
        } else {
            layoutParams.topMargin = DensityUtils.dp2px(10f)
        }
        findViewCached(ViewIds.backView)!!.layoutParams = layoutParams
        findViewCached(ViewIds.backView)!!.setOnClickListener { view -> onBackClicked(view) }
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun initMap() {
        val map = (findViewCached(ViewIds.mapView) as TextureMapView).map
        map.uiSettings.isZoomControlsEnabled = false
        map.uiSettings.isRotateGesturesEnabled = false
        map.isMyLocationEnabled = false
        mapHelper = MapHelper(map)
    }

    override fun onResume() {
        super.onResume()
        (findViewCached(ViewIds.mapView) as TextureMapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        (findViewCached(ViewIds.mapView) as TextureMapView).onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        (findViewCached(ViewIds.mapView) as TextureMapView).onDestroy()
        // A destroy caused by recreation keeps the slot filled.
        if (isFinishing) pendingInfo = null
    }

    /**
     * Only non-null results are cached, so a missing id is looked up again on every call. The
     * cache holds views for the activity's lifetime.
     */
    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
