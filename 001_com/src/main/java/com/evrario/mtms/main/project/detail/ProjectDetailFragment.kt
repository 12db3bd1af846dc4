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
import com.evrario.mtms.modules.selfrouteplan.view.ProjectInfoCardView
import com.evrario.mtms.modules.selfrouteplan.view.VehicleInfoCardView
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.utils.NetworkRequester

/**
 * The detail of one supply item, opened from its card: arguments "plan_id" (the item's id, which
 * the project and route paths take) and "type" (ItemType).
 */
class ProjectDetailFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_project_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val id = arguments?.getString("plan_id") ?: ""
        val infoView = view.findViewById<ProjectInfoCardView>(R.id.projectInfoView)
        val vehicleView = view.findViewById<VehicleInfoCardView>(R.id.vehicleInfoView)
        if (arguments?.getSerializable("type") == ItemType.Route) {
            NetworkRequester.request(requireContext(), EscortRouteTask.Parameters(id), EscortRouteTask::class.java) {
                onSuccess {
                    it.data?.let { route ->
                        infoView.bindRouteInfo(ItemType.Route, route)
                        vehicleView.bindRouteData(ItemType.Route, route)
                    }
                }
                onFailed { _, msg -> ToastUtils.show(msg) }
            }
        } else {
            NetworkRequester.request(requireContext(), EscortProjectTask.Parameters(id), EscortProjectTask::class.java) {
                onSuccess {
                    it.data?.let { project ->
                        infoView.bindProjectInfo(ItemType.Project, project)
                        vehicleView.bindProjectData(ItemType.Project, project)
                    }
                }
                onFailed { _, msg -> ToastUtils.show(msg) }
            }
        }
    }
}
