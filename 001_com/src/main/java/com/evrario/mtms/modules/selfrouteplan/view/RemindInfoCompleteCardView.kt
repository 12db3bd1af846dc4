/*
 * Shows a permanent reminder banner built from the cached driver info. It reads the reminder when
 * constructed and again after each refresh. A refresh runs when a bus event with code 103 arrives
 * and AccountManager reports that reloading the driver info succeeded. Empty text hides the whole
 * card. Text without a URL hides the action label. The view is registered with AppEventDispatcher
 * only between attach and detach, so it handles events only while on screen.
 */
package com.evrario.mtms.modules.selfrouteplan.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrario.mtms.R
import com.evrario.mtms.event.AppEventDispatcher
import com.evrario.mtms.event.BusEvent
import com.evrario.mtms.pass.AccountManager
import com.evrario.mtms.router.Router
import com.evrario.mtms.util.onSafeClick
import lib.ui.view.ext.hide
import lib.ui.view.ext.show
import kotlinx.android.synthetic.main.view_home_remind_info_card.view.*
import org.greenrobot.eventbus.Subscribe

class RemindInfoCompleteCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_home_remind_info_card, this)
        refreshReminder()
    }

    fun refreshReminder() {
        // With no cached driver info, the card keeps whatever visibility and text it already had.
        val driverInfo = AccountManager.getDriverInfo() ?: return
        val reminderText = driverInfo.permanent_reminder_text
        val reminderUrl = driverInfo.permanent_reminder_url
        if (reminderText.isNullOrEmpty()) {
            hide()
        } else {
            show()
            tipTv?.text = reminderText
            if (reminderUrl.isNullOrEmpty()) {
                editInfoTv?.hide()
            } else {
                editInfoTv?.show()
                // The click always opens the authentication page route; reminderUrl only decides
                // whether the label is shown.
                editInfoTv?.onSafeClick {
                    Router.open(context, "OrderAuthenticationPage", "")
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Pairs with unregister in onDetachedFromWindow so the bus does not keep delivering to a
        // view that has left the window.
        AppEventDispatcher.register(this)
    }

    override fun onDetachedFromWindow() {
        AppEventDispatcher.unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * Every BusEvent reaches this method. Only code 103 triggers a refresh, and a failed refresh
     * leaves the card unchanged.
     */
    @Subscribe
    fun onEvent(event: BusEvent) {
        if (event.code != 103) {
            return
        }
        AccountManager.refreshDriverInfo {
            if (!it) {
                return@refreshDriverInfo
            }
            refreshReminder()
        }
    }
}
