package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

/**
 * 任务详情
 */
data class ProgressCityDeliveryDetailModel(
    //任务id
    @SerializedName("task_id")
    val task_id: String? = "",
    //线路id
    @SerializedName("route_id")
    val route_id: String? = "",
    //项目id
    @SerializedName("project_id")
    val project_id: String? = "",
    //任务日期
    @SerializedName("task_date")
    val task_date: String? = "",
    //任务日期
    @SerializedName("task_date_str")
    val task_date_str: String? = "",
    //线路联系人电话
    @SerializedName("route_contact_phone")
    val route_contact_phone: String? = "",
    //下一站点序号
    @SerializedName("next_stop_index")
    val next_stop_index: Int? = 0,
    //下一站点
    @SerializedName("next_stop")
    val next_stop: CityDeliveryNodeModel? = null,
    //经停点列表
    @SerializedName("stops")
    val stops: ArrayList<CityDeliveryNodeModel>?=null,
    //SOP
    @SerializedName("sop")
    val sop: SopKpiModel<SopDataModel>?,
    //KPI
    @SerializedName("kpi")
    val kpi: SopKpiModel<KpiDataModel>?,
    //是否需要上传物资量
    @SerializedName("need_upload_materiel")
    val need_upload_materiel: Boolean?,
    //是否需要上传签收单
    @SerializedName("need_upload_sign_receipt")
    val need_upload_sign_receipt: Boolean?,
    //物资上报
    @SerializedName("materiel_report")
    val materiel_report: MaterielReport?,
    //任务状态
    @SerializedName("state")
    val state: OrderState?,
    @SerializedName("exception_reporting")
    val exception_reporting: Boolean?,
    @SerializedName("is_exception_task")
    val is_exception_task: Boolean?,
    @SerializedName("exception_report_time")
    val exception_report_time: String?,
    //出现异常的类型
    @SerializedName("exception_type")
    val exception_type: String?,
    @SerializedName("exception_reporting_triangle")
    val exception_reporting_triangle: Boolean?,
    @SerializedName("need_sync_net_goods")
    val need_sync_net_goods: Int?= 0,
    @SerializedName("wh_confirm_signed")
    val wh_confirm_signed: Int?= 0,
    //协议状态
    @SerializedName("agreement_status")
    val agreement_status: Int?=0,
    @SerializedName("switch_task_sign_contract_now")
    val switch_task_sign_contract_now: Int?=0,
    @SerializedName("weight")
    val weight: String?,
    @SerializedName("volume")
    val volume: String?,
    //件数
    @SerializedName("piece_count")
    val piece_count: String?,
    @SerializedName("pieceCount")
    val pieceCount: String?,
    @SerializedName("pick_up_type")
    val pick_up_type: Int?,
    @SerializedName("sub_task_type")
    val city_Shuttle: CityShuttle?,
    @SerializedName("switch_group")
    val switchGroup: SwitchGroup?,
    @SerializedName("current_point_cancel_status")
    val current_point_cancel_status: OrderCurrentPointState?,
    //业务类型
    @SerializedName("business_type")
    val business_type: Int?
)
