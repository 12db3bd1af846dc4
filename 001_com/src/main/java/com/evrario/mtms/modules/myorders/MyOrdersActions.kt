package com.evrario.mtms.modules.myorders

import android.location.Location
import androidx.fragment.app.FragmentActivity
import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.DialogButtonStyle
import com.evrario.lib.nxdesign.dialog.DialogFactory
import com.evrario.mtms.model.CheckModel
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.util.ToastUtils
import com.miravio.map.MapLocator

/** The checks a task card's action passes before it reaches the server. */
object MyOrdersActions {
    /** How far from a stop the driver may be, in metres, to act there when its fence is on. */
    const val FENCE_RADIUS_METERS = 500f

    /**
     * The server refused the check of task [taskId]: its reason is shown. With the start fence on
     * ([fenceStart]) the driver cannot go on; otherwise he may, and going on runs [onContinue].
     */
    fun handleCheckFailed(activity: FragmentActivity, taskId: String, check: CheckModel?, fenceStart: Boolean?, onContinue: () -> Unit) {
        val builder = DialogFactory.create(activity)
        builder.setTitle("任务$taskId")
        builder.setMessage(check?.reason)
        if (fenceStart == true) {
            builder.addButton(DialogButton("知道了", DialogButtonStyle.Positive) { it.dismiss() })
        } else {
            builder.addButton(DialogButton("取消", DialogButtonStyle.Negative) { it.dismiss() })
            builder.addButton(DialogButton("继续", DialogButtonStyle.Positive) {
                it.dismiss()
                onContinue()
            })
        }
        DensityUtils.showDialog(activity, builder.build())
    }

    /**
     * The electronic fence: [block] gets true when the driver's location is within
     * [FENCE_RADIUS_METERS] of ([lat], [lng]); else a toast says why and [block] gets false.
     */
    fun checkFence(activity: FragmentActivity, lat: Double?, lng: Double?, block: (Boolean) -> Unit) {
        val location = MapLocator.getCurrentLocation() ?: MapLocator.getLastLocation()
        if (location == null || lat == null || lng == null) {
            ToastUtils.show("无法获取定位，请检查定位权限")
            block(false)
            return
        }
        val distance = FloatArray(1)
        Location.distanceBetween(location.latitude, location.longitude, lat, lng, distance)
        if (distance[0] > FENCE_RADIUS_METERS) {
            ToastUtils.show("您不在站点的电子围栏内，请到达后再操作")
            block(false)
        } else {
            block(true)
        }
    }
}
