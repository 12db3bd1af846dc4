/*
 * Hosts one BaseFragment subclass whose class name travels in the intent, with an optional
 * arguments bundle. The launcher methods build that intent. onCreate reuses a fragment restored by
 * the fragment manager, or else builds one by reflection and puts it in the content view. Activity
 * results are passed on to that fragment.
 */
package com.evrario.mtms.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

class ContainerActivity : BaseActivity() {
    companion object Launcher {
        fun start(context: Context, clazz: Class<out BaseFragment>, bundle: Bundle?) {
            val intent = Intent(context, ContainerActivity::class.java).apply {
                if (bundle != null) {
                    putExtra("fragment_data", bundle)
                }
                putExtra("fragment_class_name", clazz.name)
            }
            // Starting an activity from a non-activity context needs a new task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        fun startForResult(
            activity: Activity,
            clazz: Class<out BaseFragment>,
            requestCode: Int,
            bundle: Bundle?
        ) {
            val intent = Intent(activity, ContainerActivity::class.java).apply {
                if (bundle != null) {
                    putExtra("fragment_data", bundle)
                }
                putExtra("fragment_class_name", clazz.name)
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private var fragment: BaseFragment? = null
    private fun loadFragment() {
        try {
            val fragmentClassName = intent.getStringExtra("fragment_class_name")
            // A missing class name or a class without a public no-argument constructor throws
            // here, and the catch closes the activity.
            fragment = Class.forName(fragmentClassName).newInstance() as BaseFragment
            fragment?.arguments = intent.getBundleExtra("fragment_data")
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The fragment gets the result even when it did not start the request itself.
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager has already restored the fragment, and adding a
        // new one would create a duplicate.
        if (savedInstanceState != null) {
            val restored = supportFragmentManager.findFragmentById(android.R.id.content) as? BaseFragment
            if (restored != null) {
                this.fragment = restored
                return
            }
        }
        loadFragment()
        val fragment = this.fragment
        if (fragment != null) {
            supportFragmentManager.beginTransaction().run {
                replace(android.R.id.content, fragment)
                commit()
            }
        } else {
            // This also runs after the catch in loadFragment has called finish, because the
            // fragment stays null.
            finish()
        }
    }
}
