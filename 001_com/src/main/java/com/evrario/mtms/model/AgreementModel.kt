/*
 * Gson-mapped agreement data: typed kpi and sop sections plus a switch group, all nullable.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

data class AgreementModel(
        @SerializedName("kpi")
        val kpi: SopKpiModel<KpiDataModel>?,
        @SerializedName("sop")
        val sop: SopKpiModel<SopDataModel>?,
        @SerializedName("switch_group")
        val switchGroup: SwitchGroup?)
