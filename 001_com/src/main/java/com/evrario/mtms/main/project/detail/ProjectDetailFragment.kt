/*
 * Reads "plan_id" and "type" from the arguments and sends one of three requests, one for each kind
 * of item. On success it binds the data into cards that are already in the layout and then shows
 * them. Project and route data go to the info, vehicle and project-bar cards. Self-route plan data
 * go to separate route, vehicle and intention-bar views. A failed request shows a message. A
 * response without data changes nothing.
 */
package com.evrario.mtms.main.project.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evrario.mtms.R
import com.evrario.mtms.base.BaseFragment
import com.evrario.mtms.model.ItemType
import com.evrario.mtms.modules.selfrouteplan.task.EscortProjectTask
import com.evrario.mtms.modules.selfrouteplan.task.EscortRouteTask
import com.evrario.mtms.modules.selfrouteplan.task.SelfRouteDetailTask
import com.evrario.mtms.modules.selfrouteplan.view.ProjectDetailBottomView
import com.evrario.mtms.modules.selfrouteplan.view.ProjectInfoCardView
import com.evrario.mtms.modules.selfrouteplan.view.RouteMsgCardView
import com.evrario.mtms.modules.selfrouteplan.view.SelfRouteDetailBottomView
import com.evrario.mtms.modules.selfrouteplan.view.VehicleInfoCardView
import com.evrario.mtms.modules.selfrouteplan.view.VehicleMsgCardView
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.utils.NetworkRequester
import lib.ui.view.ext.show

/**
 * The detail of one supply item, opened from its card: arguments "plan_id" (the item's id, which
 * the project, route and self-route plan paths take) and "type" (ItemType; without one, the id is
 * a self-route plan's). A project or route shows its info and vehicle cards over the sign/call/SOP
 * bar; a self-route plan its route and vehicle cards over the intention bar.
 */
class ProjectDetailFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_project_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing id does not stop the request; it is sent with whatever this yields.
        val id = arguments?.getString("plan_id") ?: ""
        val infoView = view.findViewById<ProjectInfoCardView>(R.id.projectInfoView)
        val vehicleView = view.findViewById<VehicleInfoCardView>(R.id.vehicleInfoView)
        val bottomView = view.findViewById<ProjectDetailBottomView>(R.id.projectBottomView)
        // Any value other than Route or Project, including a missing or non-ItemType one, takes
        // the self-route plan branch.
        when (arguments?.getSerializable("type")) {
            ItemType.Route -> NetworkRequester.request(requireContext(), EscortRouteTask.Parameters(id), EscortRouteTask::class.java) {
                onSuccess {
                    // Null data leaves the cards as laid out, with no message.
                    it.data?.let { route ->
                        infoView.bindRouteInfo(ItemType.Route, route)
                        vehicleView.bindRouteData(ItemType.Route, route)
                        bottomView.bindRoute(ItemType.Route, route)
                        // Each card is shown only after it is bound, so none appears before its
                        // data arrives.
                        listOf(infoView, vehicleView, bottomView).forEach { card -> card.show() }
                    }
                }
                onFailed { _, msg -> ToastUtils.show(msg) }
            }
            ItemType.Project -> NetworkRequester.request(requireContext(), EscortProjectTask.Parameters(id), EscortProjectTask::class.java) {
                onSuccess {
                    // The same steps as the route branch, through the project bind methods of the
                    // same three views.
                    it.data?.let { project ->
                        infoView.bindProjectInfo(ItemType.Project, project)
                        vehicleView.bindProjectData(ItemType.Project, project)
                        bottomView.bindData(ItemType.Project, project)
                        listOf(infoView, vehicleView, bottomView).forEach { card -> card.show() }
                    }
                }
                onFailed { _, msg -> ToastUtils.show(msg) }
            }
            else -> NetworkRequester.request(requireContext(), SelfRouteDetailTask.Parameters(id), SelfRouteDetailTask::class.java) {
                onSuccess {
                    // The self-route views are looked up only here, so the project cards are never
                    // bound or shown in this branch.
                    it.data?.let { plan ->
                        val routeView = view.findViewById<RouteMsgCardView>(R.id.routeMsgView)
                        val planVehicleView = view.findViewById<VehicleMsgCardView>(R.id.vehicleMsgView)
                        val planBottomView = view.findViewById<SelfRouteDetailBottomView>(R.id.selfRouteBottomView)
                        routeView.bind(plan)
                        // A plan without self_plan_info leaves the vehicle card unbound, but it is
                        // still shown below.
                        plan.self_plan_info?.let { info -> planVehicleView.bindPlanInfo(info) }
                        planBottomView.bindData(plan)
                        listOf(routeView, planVehicleView, planBottomView).forEach { card -> card.show() }
                    }
                }
                onFailed { _, msg -> ToastUtils.show(msg) }
            }
        }
    }
}
