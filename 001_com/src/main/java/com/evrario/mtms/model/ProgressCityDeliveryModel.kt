/*
 * Holds one city delivery task as deserialized from JSON through Gson field names, and opens map
 * screens for it. Both methods choose stops by the same first test: if state is Default or subtask
 * is UnFetched the first stop is used, otherwise a later stop or all stops. selectMapNavigation
 * hands one point to gotoMap on a FragmentActivity, while startMapNavigation packs a node list and
 * a force_mode value into a Bundle and opens RouteMapFragment through ContainerActivity. The class
 * is Serializable so whole instances can be put into Bundles.
 */
package com.evrario.mtms.model

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import com.evrario.mtms.base.ContainerActivity
import com.evrario.mtms.ext.gotoMap
import com.evrario.mtms.modules.route.map.RouteMapFragment
import com.evrario.mtms.navigation.NavigationParams
import com.evrario.mtms.navigation.NavigationUtils
import java.io.Serializable

/**
 * Every property is nullable, so readers must handle null even where a default such as 0 or an
 * empty string is declared.
 */
data class ProgressCityDeliveryModel(
    @SerializedName("task_id") val task_id: String? = "",
    @SerializedName("route_id") val route_id: String? = "",
    @SerializedName("project_id") val project_id: String? = "",
    @SerializedName("task_date") val task_date: String? = "",
    @SerializedName("task_date_str") val task_date_str: String? = "",
    @SerializedName("route_contact_phone") val route_contact_phone: String? = "",
    @SerializedName("next_stop_index") val next_stop_index: Int? = 0,
    @SerializedName("next_stop") val next_stop: CityDeliveryNodeModel? = null,
    @SerializedName("stops") val stops: ArrayList<CityDeliveryNodeModel>? = null,
    @SerializedName("need_upload_materiel") val need_upload_materiel: Boolean?,//是否需要上报物料
    @SerializedName("need_upload_sign_receipt") val need_upload_sign_receipt: Boolean?,//是否需要上传签收单
    @SerializedName("materiel_report") val materiel_report: MaterielReport?,
    @SerializedName("state") val state: OrderState?,
    @SerializedName("state_text") val state_text: String?,
    @SerializedName("subtask") val subtask: SubTaskState?,
    @SerializedName("title_text") val title_text: String?,
    @SerializedName("weight") val weight: String?,
    @SerializedName("volume") val volume: String?,
    @SerializedName("piece_count") val piece_count: String?,
    @SerializedName("initiate_name") val initiate_name: String?,
    @SerializedName("initiate_phone") val initiate_phone: String?,
    @SerializedName("contact_name") val contact_name: String?,
    @SerializedName("contact_phone") val contact_phone: String?,
    @SerializedName("is_scanning_waybill") val is_scanning_waybill: Boolean?,
    @SerializedName("allocatetital_time") val allocatetital_time: Long?,
    @SerializedName("allocatetital_time_text") val allocatetital_time_text: String?,
    @SerializedName("allotted_time") val allotted_time: String?,
    @SerializedName("start_time") val start_time: Long?,
    @SerializedName("start_time_text") val start_time_text: String?,
    @SerializedName("start_period") val start_period: String?,
    @SerializedName("estimated_cost") val estimated_cost: String?,
    @SerializedName("type") val type: DriverType?,
    @SerializedName("supplier_name") val supplier_name: String?,
    @SerializedName("unloading_time") val unloading_time: Long?,
    @SerializedName("unloading_time_str") val unloading_time_text: String?,
    @SerializedName("appoint_time") val appoint_time: String?, //指送时间
    @SerializedName("exception_reporting") val exception_reporting: Boolean?,//是否 有异常上报
    @SerializedName("is_exception_task") val is_exception_task: Boolean?,//是否 异常订单
    @SerializedName("exception_report_time") val exception_report_time: String?,//异常上报时间
    @SerializedName("exception_type") val exception_type: String?,
    @SerializedName("exception_reporting_triangle") val exception_reporting_triangle: Boolean?,
    @SerializedName("need_sync_net_goods") val need_sync_net_goods: Int? = 0,
    @SerializedName("wh_confirm_signed") val wh_confirm_signed: Int? = 0,
    @SerializedName("agreement_status") val agreement_status: Int? = 0,
    @SerializedName("switch_task_sign_contract_now") val switch_task_sign_contract_now: Int? = 0,//是否立即签约
    @SerializedName("total_weight") val total_weight: String?,
    @SerializedName("total_volume") val total_volume: String?,
    @SerializedName("total_piece_count") val total_piece_count: String?,
    @SerializedName("pick_up_type") val pick_up_type: Int?,
    @SerializedName("sub_task_type") val city_Shuttle: CityShuttle?,
    @SerializedName("switch_group") val switchGroup: SwitchGroup?,
    @SerializedName("good_handover_type") val good_handover_type: Int? = 0,
    @SerializedName("current_point_type")
    val current_point_type: Int? = 1,
    @SerializedName("sponsor_dept_code") val sponsor_dept_code: String?,
    @SerializedName("handover_address_type_str")
    val handover_address_type_str: String?,//地址类型字符串
    @SerializedName("end_dept_code") val end_dept_code: String?,//末端网点code
    @SerializedName("end_point_dept_type") val end_point_dept_type: String?,//网点类型
    @SerializedName("current_point_cancel_status") val current_point_cancel_status: OrderCurrentPointState?,
    @SerializedName("business_type") val business_type: Int?,
    @SerializedName("start_country_subdivision_code") val start_country_subdivision_code: String?,//出发城市-行政区码
    @SerializedName("end_country_subdivision_code") val end_country_subdivision_code: String?,//目的城市-行政区码
) : Serializable {
    // Builds a single destination and opens the map with it; with stops null or empty the point
    // becomes latitude 0.0, longitude 0.0 and a null address instead of failing.
    fun selectMapNavigation(context: Context?) {
        // The test is an OR, so state Progress with subtask UnFetched still takes the first stop.
        val startAndEndPoint = if (state == OrderState.Default || subtask == SubTaskState.UnFetched) {
            val node = stops?.firstOrNull()
            NavigationParams().apply {
                // The 0.0 fallback keeps lat and lng non-null, unlike startMapNavigation, which
                // passes nulls through.
                this.lat = node?.lat ?: 0.0
                this.lng = node?.lng ?: 0.0
                this.address = node?.node
            }
        } else {
            val node = stops?.lastOrNull()
            NavigationParams().apply {
                this.lat = node?.lat ?: 0.0
                this.lng = node?.lng ?: 0.0
                this.address = node?.node
            }
        }
        (context as? FragmentActivity)?.gotoMap(NavigationUtils.newInstance(startAndEndPoint))
    }

    // Chooses which stops to show and a force mode: 0 for the first stop, 1 for the last stop, 2
    // for every stop, then starts the route map screen.
    fun startMapNavigation(context: Context?) {
        val nodes = mutableListOf<OrderMapNote>()
        // The value 2 survives only when neither earlier branch matches, which is also the only
        // case that sends all stops.
        var forceMode = 2
        if (state == OrderState.Default || subtask == SubTaskState.UnFetched) {
            forceMode = 0
            val node = stops?.firstOrNull()
            // With stops null or empty this still adds one node whose lat, lng and address are all
            // null.
            nodes.add(OrderMapNote(node?.lat, node?.lng, node?.node))
        } else if (subtask == SubTaskState.Fetched || state == OrderState.Progress) {
            forceMode = 1
            // For stops of A, B, C this sends only C, while the first branch would send only A.
            val node = stops?.lastOrNull()
            nodes.add(OrderMapNote(node?.lat, node?.lng, node?.node))
        } else {
            // If stops is null the list stays empty and the screen receives zero nodes with mode
            // 2.
            stops?.forEach {
                nodes.add(OrderMapNote(it.lat, it.lng, it.node))
            }
        }
        // The node list is built before this check, so a null context just drops it and nothing is
        // started.
        if (null == context) {
            return
        }
        val bundle = Bundle()
        bundle.putBoolean("isFromContainer", true)
        // Copying into an ArrayList gives putSerializable a concrete Serializable list; renaming
        // any of these keys changes what the receiving screen can look up.
        bundle.putSerializable("node_list", ArrayList(nodes))
        bundle.putInt("force_mode", forceMode)
        ContainerActivity.start(context, RouteMapFragment::class.java, bundle)
    }
}
