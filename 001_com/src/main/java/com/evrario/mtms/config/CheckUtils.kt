package com.evrario.mtms.config

import com.evrario.mtms.model.AgreementModel

/** The server's check before a task's arrival. */
object CheckUtils {
    /**
     * Whether the arrival needs no confirmation: the check brought no SOP or KPI for the driver of
     * task [taskId] to read and accept.
     */
    fun isPassed(taskId: String, data: AgreementModel?): Boolean =
        data?.sop?.data.isNullOrEmpty() && data?.kpi?.data.isNullOrEmpty()
}
