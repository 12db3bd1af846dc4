/*
 * Passes launch data to Flutter as a JSON string in the initial route. The JSON holds the route,
 * base URL, content, the current token and a parameter map from the intent extras. The engine is
 * then attached to and registered with FlutterManagerImpl.
 */
package com.evrario.mtms.flutter

import android.os.Bundle
import com.miravio.pass.ui.PassTokenHelper
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import org.json.JSONObject

class FlutterModuleActivity : FlutterActivity() {
    override fun getInitialRoute(): String {
        var jsonObject = JSONObject()
        val extras: Bundle? = intent?.extras
        // org.json drops a key whose value is null, so absent extras leave their keys out.
        jsonObject.put("initRoute", extras?.getString("initRoute"))
        jsonObject.put("baseUrl", extras?.getString("baseUrl"))
        jsonObject.put("content", extras?.getString("content"))
        jsonObject.put("token", PassTokenHelper.getToken())
        // The extra's string form is parsed as JSON, and text that is not a JSON object throws
        // here.
        jsonObject.put("paraMap", extras?.get("paraMap")?.let { JSONObject(it.toString()) })
        val string = jsonObject.toString()
        return string
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        FlutterManagerImpl.attach(this, flutterEngine)
        FlutterManagerImpl.register(flutterEngine)
    }

}
