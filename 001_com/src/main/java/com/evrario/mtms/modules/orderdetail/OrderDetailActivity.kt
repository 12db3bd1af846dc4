/*
 * Hosts the order detail screen. It reads a task code, a status and an optional task type from the
 * launching intent and puts one matching fragment into layout_content. The companion's start
 * writes those extras under the same keys that parseIntentExtras reads, storing enums by name.
 * showOrderFragment picks the fragment by status and type and swaps out the current one. It can be
 * called again to switch status, and currentFragment tracks what is on screen.
 */
package com.evrario.mtms.modules.orderdetail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.evrario.mtms.R
import com.evrario.mtms.base.BaseActivity
import com.evrario.mtms.base.BaseFragment
import com.evrario.mtms.model.TaskType
import com.evrario.mtms.modules.myorders.DetailStatus
import com.evrario.mtms.modules.orderdetail.completed.CompletedFragmentFactory
import com.evrario.mtms.modules.orderdetail.progress.CityDeliveryFragmentFactory
import com.evrario.mtms.modules.orderdetail.progress.ProgressFragmentFactory
import com.evrario.mtms.modules.orderdetail.unbegin.OrderFragmentFactory

class OrderDetailActivity : BaseActivity() {
    companion object{
        /**
         * Enums are passed as their names and turned back into values with valueOf, so sender and
         * reader must use the same enum types.
         */
        fun start(context: Context, taskCode: String, orderType: DetailStatus = DetailStatus.UnBegin, type: TaskType? = null) {
            val intent = Intent(context, OrderDetailActivity::class.java)
                .apply {
                    putExtra("taskCode", taskCode)
                    putExtra("orderType", orderType.name)
                    type?.let {
                        putExtra("taskType", it.name)
                    }
                }
            // Starting an activity from a context that is not an Activity, such as an application
            // context, needs FLAG_ACTIVITY_NEW_TASK.
            context.takeIf { it !is Activity }?.run {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private var taskCode: String? = null
    private var orderType: DetailStatus = DetailStatus.UnBegin
    private var taskType: TaskType? = null
    private var currentFragment: BaseFragment? = null


    private fun parseIntentExtras() {
        intent?.getStringExtra("taskCode")?.let {
            taskCode = it
        }
        // Missing or empty extras keep the defaults, UnBegin and no task type. valueOf throws
        // IllegalArgumentException for a name that matches no constant.
        intent?.getStringExtra("orderType").let {
            if (!it.isNullOrEmpty())
                orderType = DetailStatus.valueOf(it)
        }
        intent?.getStringExtra("taskType").let {
            if (!it.isNullOrEmpty())
                taskType = TaskType.valueOf(it)
        }

    }

    fun showOrderFragment(orderType: DetailStatus) {
        this.orderType = orderType
        // CityDelivery tasks get OrderDetailFactory fragments when un-begun or completed and a
        // CityDeliveryFragmentFactory fragment while in progress. Other types use the per-status
        // factories, and any other status falls back to the un-begun fragment. Where a factory
        // needs a non-null code, a null taskCode is passed as an empty string.
        val fragment = when {
            orderType == DetailStatus.UnBegin && taskType == TaskType.CityDelivery -> OrderDetailFactory.create(
                taskCode ?: "", orderType)
            orderType == DetailStatus.UnBegin -> OrderFragmentFactory.create(taskCode)
            orderType == DetailStatus.Progress && taskType == TaskType.CityDelivery -> CityDeliveryFragmentFactory.create(
                taskCode
            )
            orderType == DetailStatus.Progress -> ProgressFragmentFactory.create(taskCode, taskType)
            orderType == DetailStatus.Completed  && taskType == TaskType.CityDelivery -> OrderDetailFactory.create(
                taskCode ?: "", orderType)
            orderType == DetailStatus.Completed -> CompletedFragmentFactory.create(taskCode ?: "", taskType)
            else ->  OrderFragmentFactory.create(taskCode)
        }
        val transaction = supportFragmentManager.beginTransaction()
        // Removing the previous fragment keeps a single fragment in layout_content when the status
        // is switched.
        currentFragment?.let {
            transaction.remove(
                it
            )
        }
        // A fragment the manager already holds is shown instead of being added a second time.
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.layout_content, fragment)
        }
        currentFragment = fragment
        transaction.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail)
        parseIntentExtras()
        // After recreation the FragmentManager has already restored the fragment in
        // layout_content, so it is reused rather than having a second one added on top.
        val restored = savedInstanceState?.let {
            supportFragmentManager.findFragmentById(R.id.layout_content) as? BaseFragment
        }
        if (restored != null) currentFragment = restored else showOrderFragment(orderType)
    }

}
