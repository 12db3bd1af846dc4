package com.evrario.mtms.config

import com.evrario.mtms.SfApplication
import com.evrario.mtms.network.task.ReportingLocationTask
import com.evrario.mtms.utils.NetworkRequester
import lib.polling.core.PollingHelper

/**
 * Keeps the signed-in driver ready to receive tasks: once started, the driver's location is
 * reported to the driver service on every polling round.
 */
object ReceptionController {
    private const val REQUEST_CODE = 1001

    fun start() {
        PollingHelper.addTask(::reportLocation, REQUEST_CODE)
    }

    private fun reportLocation() {
        NetworkRequester.request(SfApplication.requireContext, ReportingLocationTask.Parameter(), ReportingLocationTask::class.java) {}
    }
}
