/*
 * Holds one escort task record for Gson JSON mapping, with each property bound to its snake_case
 * JSON key through @SerializedName. Every property is nullable, so a key absent from the JSON
 * leaves that property null instead of failing deserialization.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

/**
 * As a data class, equals, hashCode and copy cover all 23 properties. Some values come both as raw
 * data and as a ready-made string, such as payable beside payable_str and task_date beside
 * task_date_str. Gson fills these pairs separately and nothing here keeps them in step.
 */
data class EscortModel(
    @SerializedName("state")
    val state: OrderState?,
    @SerializedName("task_id")
    val task_id: String?,
    @SerializedName("route_id")
    val route_id: String?,
    @SerializedName("project_id")
    val project_id: String?,
    @SerializedName("start_point_str")
    val start_point_str: String?,
    @SerializedName("end_point_str")
    val end_point_str: String?,
    @SerializedName("task_date")
    val task_date: String?,
    @SerializedName("task_date_str")
    val task_date_str: String?,
    @SerializedName("expect_freight")
    val expect_freight: Long?,
    @SerializedName("actual_freight")
    val actual_freight: Long?,
    @SerializedName("need_materiel_return")
    val need_materiel_return: Boolean?,
    @SerializedName("materiel_report")
    val materiel_report: MaterielReport?,
    @SerializedName("materiel_return_deadline")
    val materiel_return_deadline: String?,
    @SerializedName("payable")
    val payable: Long?,
    @SerializedName("payment")
    val payment: Long?,
    @SerializedName("is_supplement")
    val is_supplement: Boolean?,
    @SerializedName("supplier_name")
    val supplier_name: String?,
    @SerializedName("type")
    val type: DriverType?,
    @SerializedName("is_rerun")
    val is_rerun: Boolean?,
    @SerializedName("payable_str")
    val payable_str: String?,
    @SerializedName("accrual_pay_str")
    val accrual_pay_str: String?,
    @SerializedName("exception_reporting")
    val exception_reporting: Boolean?,
    @SerializedName("is_exception_task")
    val is_exception_task: Boolean?
)
