/*
 * Loads the survey as soon as the view is created and keeps the confirm button off until that load
 * succeeds. The button then sends the confirmation, and on success the hosting activity closes
 * only when the bundle says it came from the container. Both requests show the loading state and
 * hide it in onEnd, whether they succeed or fail. A failure only shows the server's message as a
 * toast.
 */
package com.evrario.mtms.modules.userCenter.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evrario.mtms.R
import com.evrario.mtms.base.BaseFragment
import com.evrario.mtms.modules.userCenter.view.CommonConfirmButtonView
import com.evrario.mtms.network.task.ConfirmSupplySurveyTask
import com.evrario.mtms.network.task.GetSupplySurveyTask
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.utils.NetworkRequester

/**
 * The supply survey (arrears): its title and content from the server, confirmed with the
 * bundle's "type". Hosted by ContainerActivity ("isFromContainer"), whose screen closes once the
 * survey is confirmed.
 */
class SupplySurveyFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_supply_survey, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<CommonConfirmButtonView>(R.id.btnSurveyConfirm).apply {
            setButtonText("确认")
            // Stays off until loadSurvey has shown the survey, so a confirmation is never sent for
            // a survey that failed to load.
            setConfirmEnabled(false)
            clickListenerAction = { confirm() }
        }
        loadSurvey()
    }

    private fun loadSurvey() {
        showLoading()
        NetworkRequester.request(requireContext(), GetSupplySurveyTask.Parameters(), GetSupplySurveyTask::class.java) {
            onSuccess {
                // The response may arrive after the view is destroyed, and then nothing is filled
                // in.
                val root = view ?: return@onSuccess
                root.findViewById<TextView>(R.id.tvSurveyTitle).text = it.data?.title
                root.findViewById<TextView>(R.id.tvSurveyContent).text = it.data?.content
                root.findViewById<CommonConfirmButtonView>(R.id.btnSurveyConfirm).setConfirmEnabled(true)
            }
            onFailed { _, message -> ToastUtils.show(message) }
            onEnd { hideLoading() }
        }
    }

    private fun confirm() {
        // Null only when there are no arguments; with arguments but no "type", the bundle gives 0.
        val type = arguments?.getInt("type")
        showLoading()
        NetworkRequester.request(requireContext(), ConfirmSupplySurveyTask.Parameters(type), ConfirmSupplySurveyTask::class.java) {
            onSuccess {
                // When opened elsewhere, the screen stays open after confirming.
                if (arguments?.getBoolean("isFromContainer") == true) activity?.finish()
            }
            onFailed { _, message -> ToastUtils.show(message) }
            onEnd { hideLoading() }
        }
    }
}
