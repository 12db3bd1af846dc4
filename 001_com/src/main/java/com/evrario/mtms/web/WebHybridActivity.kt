/*
 * Hosts WebFragment full-screen and configures it from the launching intent. readIntent must run
 * before attachFragment, because attachFragment passes the parsed url, title, close flag, type and
 * source into the fragment. After creation, activity results and key events are forwarded to that
 * same fragment. Back finishes the activity only when the fragment does not consume it.
 */
package com.evrario.mtms.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.evrario.mtms.R
import com.evrario.mtms.base.BaseActivity
import com.evrario.mtms.network.NetworkApis

class WebHybridActivity : BaseActivity() {

    private var url: String = ""
    private var showClose: Boolean = false
    private var title: String? = null
    private var type: String? = null
    private var source: String? = null

    /**
     * Created together with the activity and kept in this field, so later key, back and result
     * calls reach the fragment that was attached.
     */
    private var webFragment = WebFragment.newInstance()

    companion object {
        fun start(context: Context, url: String, title: String? = null, showClose: Boolean = false) {
            val mIntent = Intent(context, WebHybridActivity::class.java)
            mIntent.apply {
                putExtra("webURL", url)
                putExtra("title", title)
                putExtra("showClose", showClose)
            }

            // A non-Activity context, such as a service or the application, has no task of its
            // own, so FLAG_ACTIVITY_NEW_TASK is required to start an activity from it.
            if (context !is Activity)
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            context.startActivity(mIntent)
        }
    }

    private fun readIntent() {
        // The "webURL" extra takes precedence. Otherwise the url comes from the "url" query
        // parameter of a deep-link URI, and if neither exists the field keeps its initial value.
        url = intent.getStringExtra("webURL") ?: (intent.data?.getQueryParameter("url") ?: url)
        if (!url.startsWith("http", false))
            url = NetworkApis.BASE_HTTP_URL + url
        showClose = intent.getBooleanExtra("showClose", false)
        title = intent.getStringExtra("title")
        // The type and source values come only from extras; start() never sets them, so they are
        // null unless another caller adds them.
        type = intent.getStringExtra("type")
        source = intent.getStringExtra("source")
    }

    private fun attachFragment() {
        val ft = supportFragmentManager.beginTransaction()
        // commit() is asynchronous, so the setters below run on the fragment before the
        // transaction executes.
        ft.replace(R.id.webHybridFrame, webFragment, "webHybridFragment")
        ft.commit()

        webFragment.setUrl(url)
        webFragment.setShowClose(showClose)
        webFragment.setTitle(title ?: "")
        webFragment.setType(type)
        webFragment.setSource(source)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_hybrid)
        readIntent()
        attachFragment()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded whatever its request code, so the fragment must filter the
        // codes it cares about.
        webFragment.onActivityResult(requestCode, resultCode, data)
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // Every key reaches handleKey first, including Back, before the Back handling below.
        webFragment.handleKey(keyCode, event)

        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When handleBack returns true, the fragment has consumed Back. Otherwise the activity
            // finishes and returns false, so the default Back handling is skipped.
            if (webFragment.handleBack(keyCode, event)) {
                true
            } else {
                finish()
                false
            }
        } else
            super.onKeyDown(keyCode, event)
    }
}
