package com.evrario.mtms.modules.userCenter

import com.evrario.mtms.base.BaseActivity
import com.evrario.mtms.event.AppEventDispatcher
import com.evrario.mtms.manager.StatusTracker
import com.evrario.mtms.network.task.BaseResponseModel
import com.evrario.mtms.util.ToastUtils

/**
 * 车辆信息
 */
class VehicleInfoActivity : BaseActivity() {

    private class SubmitAuditSuccessHandler(private val activity: VehicleInfoActivity) : (BaseResponseModel<Any>) -> Unit {
        override fun invoke(response: BaseResponseModel<Any>) {
            ToastUtils.show("提交审核成功")
            // This StatusTracker.refresh() call is the only difference from PersonInfoActivity's
            // handler. It runs before event 103 is posted and before the screen finishes.
            StatusTracker.refresh()
            AppEventDispatcher.post(103)
            activity.finish()
        }
    }

    private object ToastErrorHandler : (Int, String) -> Unit {
        override fun invoke(code: Int, errorMsg: String) {
            ToastUtils.show(errorMsg)
        }
    }

    private class ShowLoadingAction(private val activity: VehicleInfoActivity) : () -> Unit {
        override fun invoke() {
            activity.showLoading()
        }
    }

    /**
     * NoOpAction and EmptyAction have identical empty bodies, so either can be passed.
     */
    private object NoOpAction : () -> Unit {
        override fun invoke() {}
    }

    private object EmptyAction : () -> Unit {
        override fun invoke() {}
    }

}
