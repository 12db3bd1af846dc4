/*
 * Shows an ordered list of stops on the map. It reads the stop list from the fragment arguments
 * and drops any stop without coordinates. It turns each remaining stop into a marker image made
 * from an inflated view, then gives the markers to MapHelper, which draws the line, fits the
 * camera and applies padding. The AMap view's lifecycle calls are forwarded by hand from
 * onViewCreated, onResume, onPause and onDestroyView.
 */
package com.evrario.mtms.modules.route.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.maps.TextureMapView
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.base.BaseFragment
import com.evrario.mtms.map.Anchor
import com.evrario.mtms.map.LineStyle
import com.evrario.mtms.map.MapHelper
import com.evrario.mtms.map.MarkerItem
import com.evrario.mtms.map.Padding
import com.evrario.mtms.map.RouteData
import com.evrario.mtms.model.OrderMapNote
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.utils.ViewUtils

/**
 * The route's stops on the map (bundle "node_list": the OrderMapNote list, in order), a marker with
 * its address for each and a line through them; shown in ContainerActivity, whose back it offers.
 */
class RouteMapFragment : BaseFragment() {

    /**
     * Set in onViewCreated, so the lifecycle forwards below can only run once the view exists.
     */
    private lateinit var mapView: TextureMapView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.activity_order_map_node, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mapView = view.findViewById(ViewIds.mapView)
        // The map view gets its create call before `mapView.map` is read below.
        mapView.onCreate(savedInstanceState)
        // Back closes the whole host activity, not just this fragment.
        view.findViewById<View>(ViewIds.backView).setOnClickListener { activity?.finish() }
        // A missing argument or a value of another type gives an empty list. Stops missing lat or
        // lng are filtered out, so the `!!` below cannot throw.
        @Suppress("UNCHECKED_CAST")
        val nodes = (arguments?.getSerializable("node_list") as? List<OrderMapNote>).orEmpty()
            .filter { it.lat != null && it.lng != null }
        // Only the last filtered stop gets the final icon. With three usable stops, indexes 0 and
        // 1 get current_location and index 2 gets icon_final_completed. If the real last stop
        // lacked coordinates, the stop before it becomes the final one.
        val points = nodes.mapIndexed { index, note ->
            MarkerItem(note.lat!!, note.lng!!, ViewUtils.fromView(markerView(note, index == nodes.lastIndex)), Anchor(0.5f, 1.0f))
        }
        MapHelper(mapView.map).apply {
            setRoute(RouteData(points))
            isAutoFit = true
            setLineStyle(LineStyle(DensityUtils.getColor(R.color.gray_999), 15f, true))
            // 80dp is converted to pixels once and used on all four sides.
            val edge = DensityUtils.dp2px(80f)
            padding = Padding(edge, edge, edge, edge)
            // Route, auto-fit, line style and padding are all set before draw() is called.
            draw()
        }
    }

    private fun markerView(note: OrderMapNote, last: Boolean): View {
        val view = View.inflate(requireContext(), R.layout.view_infowindow_state_completed, null)
        view.findViewById<TextView>(R.id.tvTitle).text = ""
        view.findViewById<TextView>(R.id.tvAddress).text = note.address
        view.findViewById<ImageView>(R.id.imgState).setImageResource(if (last) R.drawable.icon_final_completed else R.drawable.current_location)
        return view
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    /**
     * Tied to the view rather than the fragment, because the map view belongs to the inflated
     * layout.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mapView.onDestroy()
    }
}
