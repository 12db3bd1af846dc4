/*
 * Holds the detail of one city delivery task as parsed from a JSON response, with each property
 * bound to a JSON key through a Gson @SerializedName annotation. It has no behaviour of its own;
 * it only carries the task's route and stops, the freight and payment amounts, document-upload
 * requirements, exception markers, state objects and switch or contract flags. Every property is
 * nullable, so readers must handle null for any key the response leaves out.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

/**
 * Several Kotlin names differ from their JSON keys: total_volume maps to volume, total_piece_count
 * to piece_count, sub_task_type to city_Shuttle and switch_group to switchGroup. Code must use the
 * Kotlin names, and a rename has to keep the annotation value or parsing stops filling the field.
 * Default values only apply when the class is built directly in Kotlin; about half the parameters
 * have none. Money is held as Long (expect_freight is in fen, per its note). Flags such as
 * need_sync_net_goods, agreement_status and switch_task_sign_contract_now are Int codes rather
 * than Boolean. For example, agreement_status 1 means an agreement exists and 0 means none.
 */
data class UnBeginCityDeliveryDetailModel(
    @SerializedName("task_id")
    val task_id: String? = "",
    @SerializedName("route_id")
    val route_id: String? = "",              //项目路由ID
    @SerializedName("project_id")
    val project_id: String? = "",            //项目公司
    @SerializedName("task_date")
    val task_date: String? = "",             // 配送日期时间戳
    @SerializedName("task_date_str")
    val task_date_str: String? = "",              //日期组件展示用
    @SerializedName("route_contact_phone")
    val route_contact_phone: String? = "",        //师傅需要联系的电话
    @SerializedName("next_stop_index")
    val next_stop_index: Int? = 0,                //当前的下一站节点经纬度需要使用该参数
    @SerializedName("stops")
    val stops: ArrayList<CityDeliveryNodeModel>? = null,             //配送路线（空提/配送单）

    @SerializedName("operate_require")
    val operate_require: String? = "",            //注意事项
    @SerializedName("expect_freight")
    val expect_freight: Long? = 0L,               //预估运费分
    @SerializedName("weight")
    val weight: Int?,                //重量
    @SerializedName("packing")
    val packing: String? = "",                    //包装
    @SerializedName("remark")
    val remark: String? = "",                     //备注
    @SerializedName("sop")
    val sop: SopKpiModel<SopDataModel>?,
    @SerializedName("kpi")
    val kpi: SopKpiModel<KpiDataModel>?,              //kpi,kpi项可能为空
    @SerializedName("state")
    val state: OrderState?,                //任务状态model
    @SerializedName("actual_freight")
    val actual_freight: Long? = 0L,               //实际运费
    @SerializedName("need_upload_materiel")
    val need_upload_materiel: Boolean?,  //true：需要上传随货同行单
    @SerializedName("need_upload_sign_receipt")
    val need_upload_sign_receipt: Boolean?,  //true：需要上传签收界面的照片
    @SerializedName("need_materiel_return")
    val need_materiel_return: Boolean?,  //true：需上传单证退回
    @SerializedName("materiel_return_deadline")
    val materiel_return_deadline: String?,  //单证退回完成的截止日期
    @SerializedName("materiel_report")
    val materiel_report: MaterielReport?, //随货同行单上传点
    @SerializedName("materiel_return")
    val materiel_return: MaterielReport?, //单证退回上传点
    @SerializedName("sign_receipt_report")
    val sign_receipt_report: String?,  //签收回单上传点
    @SerializedName("payable")
    val payable: Long?,     //应付金额
    @SerializedName("payment")
    val payment: Long?,      //已付金额
    @SerializedName("bill_detail_status")
    val bill_detail_status: BillDetailStatus?,   //结款状态
    @SerializedName("bill_detail_status_str")
    val bill_detail_status_str: String?,    //结款状态文案
    @SerializedName("adjusted_reason")
    val adjusted_reason: String?,     //结款调整原因
    @SerializedName("is_supplement")
    val is_supplement: Boolean?,              //补录
    @SerializedName("supplier_name")
    val supplier_name: String?,             //供应商名称-补录标记使用
    @SerializedName("exception_reporting")
    val exception_reporting: Boolean?,             //true：配送中是否有异常未上报-运单用
    @SerializedName("is_exception_task")
    val is_exception_task: Boolean?,             //true：配送中是否有异常未上报-交接单用
    @SerializedName("exception_report_time")
    val exception_report_time: String?,         //最早异常上报时间描述-运单用
    @SerializedName("exception_type")
    val exception_type: String?,                //异常运单的异常类型-运单用
    @SerializedName("exception_reporting_triangle")
    val exception_reporting_triangle: Boolean?,     //true：配送中是否有异常未上报-三角形状（交接单）
    @SerializedName("total_weight")
    val total_weight: String?,    // 重量 100公斤
    @SerializedName("total_volume")
    val volume: String?,     //体积 1方
    @SerializedName("total_piece_count")
    val piece_count: String?,  //件数 2件
    @SerializedName("pick_up_type")
    val pick_up_type: Int?,  //1 --上单（提货）2 --- 卸下（送货）
    @SerializedName("sub_task_type")
    val city_Shuttle: CityShuttle?,


    @SerializedName("switch_group") val switchGroup: SwitchGroup?,   //switchid,是卸下还是 上单的抢单
    @SerializedName("current_point_cancel_status") val current_point_cancel_status: OrderCurrentPointState?,   //这个是取消当前节点
    @SerializedName("need_sync_net_goods") val need_sync_net_goods: Int? = 0,  //是否需要上传货物装车照片
    @SerializedName("wh_confirm_signed") val wh_confirm_signed: Int? = 0,  //仓库卸货异常回单签收
    @SerializedName("agreement_status") val agreement_status: Int? = 0, // 0：未协议 1 已协议
    @SerializedName("switch_task_sign_contract_now") val switch_task_sign_contract_now: Int? = 0 // 切标 0-不立即签约 1-立即签约
)
