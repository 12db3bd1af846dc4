package com.evrario.mtms.modules.myorders

import androidx.fragment.app.Fragment
import com.evrario.mtms.base.BaseActivity
import com.evrario.mtms.config.ViewLifecycleHelper
import com.evrario.mtms.network.task.EscortArrivalCheckTask
import com.evrario.mtms.network.task.EscortArrivalTask
import com.evrario.mtms.network.task.EscortSignAgreementCheckTask
import com.evrario.mtms.router.Router
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.utils.NetworkRequester

/** The steps of a city-delivery task the driver takes from its detail, each on the server. */
object OrderActions {

    /** Opens the task's carrier agreement to be signed, as the server gives its page. */
    fun signContract(fragment: Fragment, activity: BaseActivity, taskId: String?) {
        val id = taskId ?: return
        activity.showLoading()
        NetworkRequester.request(activity, EscortSignAgreementCheckTask.Parameters(id), EscortSignAgreementCheckTask::class.java) {
            onSuccess { response ->
                val url = response.data?.data
                if (url.isNullOrEmpty()) ToastUtils.show(response.data?.reason) else Router.openUrl(fragment.context, url)
            }
            onFailed { _, msg -> ToastUtils.show(msg) }
            onEnd { activity.hideLoading() }
        }
    }

    /**
     * Where the task's geofence is on ([fenceOn]), asks the server whether the driver is at the
     * warehouse; [block] hears true to go on, false when the server says no (its reason is shown).
     */
    fun checkGeofence(activity: BaseActivity, taskId: String?, fenceOn: Boolean?, block: (Boolean?) -> Unit) {
        val id = taskId ?: return
        if (fenceOn != true) {
            block(true)
            return
        }
        activity.showLoading()
        NetworkRequester.request(activity, EscortArrivalCheckTask.Parameters(id), EscortArrivalCheckTask::class.java) {
            onSuccess { response ->
                val check = response.data
                if (check?.success == true) block(true) else {
                    DensityUtils.showDialog(activity, null, check?.reason ?: "未到达仓库", "我知道了", "geofenceCheck") {}
                    block(false)
                }
            }
            onFailed { _, msg -> ToastUtils.show(msg) }
            onEnd { activity.hideLoading() }
        }
    }

    /** Tells the server the driver is at the warehouse; the task's views then update. */
    fun arriveWarehouse(activity: BaseActivity, taskId: String?) {
        val id = taskId ?: return
        activity.showLoading()
        NetworkRequester.request(activity, EscortArrivalTask.Parameters(id), EscortArrivalTask::class.java) {
            onSuccess { ViewLifecycleHelper.notifyTaskUpdated(id) }
            onFailed { _, msg -> ToastUtils.show(msg) }
            onEnd { activity.hideLoading() }
        }
    }
}
