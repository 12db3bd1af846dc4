package com.evrario.mtms.router

import android.content.Context
import android.content.Intent
import android.app.Activity
import android.net.Uri
import android.os.Bundle
import com.evrario.mtms.base.ContainerActivity
import com.evrario.mtms.flutter.FlutterModuleActivity
import com.evrario.mtms.main.project.detail.ProjectDetailFragment
import com.evrario.mtms.model.ItemType
import com.evrario.mtms.model.TaskType
import com.evrario.mtms.modules.orderdetail.OrderDetailActivity
import com.evrario.mtms.router.strategy.OrderDetailRouteModel
import com.evrario.mtms.network.NetworkApis
import com.evrario.mtms.web.WebHybridActivity
import com.miravio.smart.gson.Gsons
import org.json.JSONObject

/**
 * The one place that maps the app's page names and URLs to screens: a page name is a route of the
 * Flutter module (FlutterModuleActivity), a URL opens the hybrid web page.
 */
object Router {

    /**
     * Opens the Flutter page [page], handing it [content] and [params].
     */
    fun open(context: Context, page: String, content: String? = null, params: Map<String, Any?>? = null) {
        val intent = Intent(context, FlutterModuleActivity::class.java).apply {
            putExtra("initRoute", page)
            putExtra("baseUrl", NetworkApis.BASE_HTTP_URL)
            putExtra("content", content)
            putExtra("paraMap", JSONObject(params.orEmpty()).toString())
            if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * Opens [url] in the hybrid web page; a relative URL is on the driver service. Nothing opens
     * for an empty one.
     */
    fun openUrl(context: Context?, url: String?) {
        if (context == null || url.isNullOrBlank()) return
        WebHybridActivity.start(context, url)
    }

    /**
     * Opens what a deep link names in its query: a page ("url", shown with a close button when
     * "show_close" is 1), a supply item's detail ("projectId", "type") or a task's detail
     * ("task_code", "task_type" as the server writes it).
     */
    fun route(activity: Activity, uri: Uri?) {
        uri ?: return
        val model = OrderDetailRouteModel(
            type = ItemType.values().firstOrNull { it.type == uri.getQueryParameter("type") },
            projectId = uri.getQueryParameter("projectId"),
            task_code = uri.getQueryParameter("task_code"),
            task_type = uri.getQueryParameter("task_type")?.let { Gsons.fromJson(Gsons.toJson(it), TaskType::class.java) },
            url = uri.getQueryParameter("url"),
            show_close = uri.getQueryParameter("show_close")?.toIntOrNull()
        )
        when {
            model.url != null -> WebHybridActivity.start(activity, model.url, showClose = model.show_close == 1)
            model.projectId != null -> ContainerActivity.start(activity, ProjectDetailFragment::class.java, Bundle().apply {
                putString("plan_id", model.projectId)
                putSerializable("type", model.type)
            })
            model.task_code != null -> OrderDetailActivity.start(activity, model.task_code, type = model.task_type)
        }
    }
}
