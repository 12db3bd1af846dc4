package com.evrario.mtms.navigation

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.evrario.mtms.util.ToastUtils

/**
 * Navigation to a point in a map app of the phone: the driver picks one of the apps that open a geo
 * link; with none installed, a toast says so.
 */
object NavigationUtils {
    fun newInstance(params: NavigationParams): NavigationFragment = NavigationFragment().apply {
        arguments = Bundle().apply { putSerializable("params", params) }
    }
}

class NavigationFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val params = requireArguments().getSerializable("params") as NavigationParams
        val uri = Uri.parse("geo:${params.lat},${params.lng}?q=${params.lat},${params.lng}(${Uri.encode(params.address.orEmpty())})")
        val pm = requireContext().packageManager
        val apps = pm.queryIntentActivities(Intent(Intent.ACTION_VIEW, uri), 0)
        if (apps.isEmpty()) {
            ToastUtils.show("未安装地图应用")
            dismissAllowingStateLoss()
        }
        return AlertDialog.Builder(requireContext())
            .setTitle("选择导航")
            .setItems(apps.map { it.loadLabel(pm) }.toTypedArray()) { _, which ->
                startActivity(Intent(Intent.ACTION_VIEW, uri).setPackage(apps[which].activityInfo.packageName))
            }
            .setNegativeButton("取消", null)
            .create()
    }
}
