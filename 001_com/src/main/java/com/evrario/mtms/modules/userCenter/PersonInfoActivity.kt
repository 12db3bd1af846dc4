package com.evrario.mtms.modules.userCenter

import android.content.Intent
import android.widget.TextView
import com.evrario.mtms.R
import com.evrario.mtms.base.BaseActivity
import com.evrario.mtms.event.AppEventDispatcher
import com.evrario.mtms.model.SuccessModel
import com.evrario.mtms.modules.userCenter.dialog.OptionItem
import com.evrario.mtms.modules.userCenter.dialog.ValidPeriodModel
import com.evrario.mtms.network.task.BaseResponseModel
import com.evrario.mtms.util.TextViewUtils
import com.evrario.mtms.util.ToastUtils
import f.n.a.c
import g.l.a.f.f_2

class PersonInfoActivity : BaseActivity() {

    /**
     * Created on first access. All the selection callbacks below write into this one shared
     * instance.
     */
    val formData: PersonSavedFormData by lazy { PersonSavedFormData() }

    /**
     * Handles the city-check response. Neither branch does anything if the layout has no
     * citySameTipTv.
     */
    private class CitySameTipCallback(private val activity: PersonInfoActivity) : (BaseResponseModel<SuccessModel>) -> Unit {
        override fun invoke(response: BaseResponseModel<SuccessModel>) {
            // Missing data or a null success flag counts as failure, so the reason is shown
            // instead, and that reason may itself be null.
            val success = response.data?.success ?: false
            if (success) {
                activity.findViewById<TextView>(R.id.citySameTipTv)?.run {
                    f_2.a(this)
                }
            } else {
                activity.findViewById<TextView>(R.id.citySameTipTv)?.run {
                    TextViewUtils.showText(this, response.data?.reason)
                }
            }
        }
    }

    private object DismissDialogAction : (c) -> Unit {
        override fun invoke(dialog: c) {
            dialog.h0()
        }
    }

    // Closes the dialog first, then runs the given action
    private class DismissThenRunAction(private val action: () -> Unit) : (c) -> Unit {
        override fun invoke(dialog: c) {
            dialog.h0()
            action()
        }
    }

    private object CloseDialogAction : (c) -> Unit {
        override fun invoke(it: c) {
            it.g0()
        }
    }

    private object ToastErrorHandler : (Int, String) -> Unit {
        /**
         * The error code is ignored; only the message reaches the user.
         */
        override fun invoke(code: Int, errorMsg: String) {
            ToastUtils.show(errorMsg)
        }
    }

    private class SubmitAuditSuccessHandler(private val activity: PersonInfoActivity) : (BaseResponseModel<Any>) -> Unit {
        override fun invoke(response: BaseResponseModel<Any>) {
            ToastUtils.show("提交审核成功")
            // The toast comes first, then event 103, then finish. VehicleInfoActivity's handler
            // posts the same event code.
            AppEventDispatcher.post(103)
            activity.finish()
        }
    }

    private class ShowLoadingAction(private val activity: PersonInfoActivity) : () -> Unit {
        override fun invoke() {
            activity.showLoading()
        }
    }

    private object EmptyAction : () -> Unit {
        override fun invoke() {}
    }

    private class PageTypeIntentSetter(private val pageType: PageType) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            intent.putExtra("pageType", pageType)
        }
    }

    private class VehicleInfoLaunchAction(private val activity: PersonInfoActivity, private val requestCode: Int) : () -> Unit {
        override fun invoke() {
            // Always opens in INPUT mode whatever this page's own type is. The request code is
            // passed through unchanged.
            VehicleInfoActivity.start(activity, PageType.INPUT, requestCode)
        }
    }

    // Certificate index 2: selected type, then refresh
    private class SecondCertificateTypeSelected(private val activity: PersonInfoActivity) : (OptionItem?) -> Unit {
        override fun invoke(item: OptionItem?) {
            // A null selection stores type 0. The refresh index must stay 2 to match the
            // second-certificate setter.
            activity.formData.setSecondCertificateType(item?.id ?: 0)
            activity.refreshCertificateView(2)
        }
    }

    // Certificate index 2: selected valid period, then refresh
    private class SecondCertificateValidPeriodSelected(private val activity: PersonInfoActivity) : (ValidPeriodModel) -> Unit {
        override fun invoke(data: ValidPeriodModel) {
            activity.formData.setSecondCertificateValidPeriod(data.time)
            activity.refreshCertificateView(2)
        }
    }

    // Certificate index 1: selected type, then refresh
    private class FirstCertificateTypeSelected(private val activity: PersonInfoActivity) : (OptionItem?) -> Unit {
        override fun invoke(item: OptionItem?) {
            // As with the second certificate, a null selection stores 0, and the refresh index
            // stays 1.
            activity.formData.setFirstCertificateType(item?.id ?: 0)
            activity.refreshCertificateView(1)
        }
    }

    // Certificate index 1: selected valid period, then refresh
    private class FirstCertificateValidPeriodSelected(private val activity: PersonInfoActivity) : (ValidPeriodModel) -> Unit {
        override fun invoke(data: ValidPeriodModel) {
            activity.formData.setFirstCertificateValidPeriod(data.time)
            activity.refreshCertificateView(1)
        }
    }

    private class SaveInfoReference(private val receiver: PersonInfoActivity) : () -> Unit {
        override fun invoke() {
            receiver.saveInfo()
        }
    }
}
