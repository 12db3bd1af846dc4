/*
 * Central list of server endpoints: one base address read at runtime plus relative paths, most
 * under the /j-driver prefix. The paths are plain strings, so each caller joins them to a base
 * itself. GET_HOME_DATA sits under /trade instead. The contract and privacy page addresses are
 * absolute, so they ignore any base override. PLAN_INTENTION and SELF_ROUTE_PLAN hold the same
 * path, so editing one without the other makes them differ.
 */
package com.evrario.mtms.network

import dev.center.config.mode.core.DeveloperMode

/**
 * Every member except BASE_HTTP_URL is a compile-time constant, so callers get the string inlined
 * and must be recompiled when a value changes.
 */
object NetworkApis {
    /**
     * Not const because its value comes from DeveloperMode when the object is first initialised,
     * with the fixed address passed as the default; as a val it keeps that first value for the
     * life of the process.
     */
    val BASE_HTTP_URL = DeveloperMode.getString("url", "https://driver-portal.example")

    /**
     * Heavy-cargo task endpoints share the /j-driver/heavycargo/task prefix, while the basic-info
     * and audit paths below sit under /j-driver/driver instead.
     */
    const val TASK_COUNT = "/j-driver/heavycargo/task/count"
    const val EXECUTE_TASK = "/j-driver/task/execute"
    /**
     * Three versions of the basic-info submission exist as separate constants, so which one a
     * screen uses is decided at each call site.
     */
    const val INFO_SUBMIT = "/j-driver/driver/app-basic-info"
    const val INFO_SUBMIT_V2 = "/j-driver/driver/app-basic-info/v2"
    const val INFO_SUBMIT_V3 = "/j-driver/driver/app-basic-info/v3"
    const val GET_DRIVER_EXAMINE_INFO = "/j-driver/driver/checkAuditState"

    /**
     * The history exception list sits under the escort history-task tree even though it is grouped
     * with the heavy-cargo paths.
     */
    const val EXCEPTION_LIST = "/j-driver/escort/history-task/exception/list"
    const val HEAVY_CARGO_LIST = "/j-driver/heavycargo/task/list"
    const val HEAVY_CARGO_START_TRAIN = "/j-driver/heavycargo/task/start" // 发车
    const val HEAVY_CARGO_COMPLETE_FETCH = "/j-driver/heavycargo/task/waybill/complete"
    const val RECALL_AUDIT = "/j-driver/driver/recallaudit"
    const val DELETE_CHECK = "/j-driver/heavycargo/task/waybill/check/delete"
    /**
     * Unlike DELETE_CHECK, this unbinding path lives under /j-driver/loading rather than the
     * heavy-cargo waybill tree.
     */
    const val DELETE_CHECK_PILL = "/j-driver/loading/unBindOrder"
    /**
     * Batch form of UNLOADING_ID; the two paths differ only by the _batch suffix.
     */
    const val UNLOADING_ID_CHECK = "/j-driver/heavycargo/task/waybill/unloading_batch"
    const val UNLOADING_ID = "/j-driver/heavycargo/task/waybill/unloading"
    /**
     * Single scan and one-click pickup differ only in the last segment, one versus all.
     */
    const val ONE_SCANNING = "/j-driver/heavycargo/task/waybill/scanning/one"
    const val ONE_CLICK_PICKUP = "/j-driver/heavycargo/task/waybill/scanning/all"
    const val HEAVY_CARGO_END_TRAIN = "/j-driver/heavycargo/task/end" // 收车
    /**
     * Detail extends the list path with /detail, so renaming HEAVY_CARGO_LIST does not change it.
     */
    const val HEAVY_CARGO_DETAIL = "/j-driver/heavycargo/task/list/detail"
    const val HEAVY_CARGO_ARRIVAL = "/j-driver/heavycargo/task/arrival" // 分拨中心到货
    /**
     * The history list and the history path differ only by /list, and both are kept as separate
     * constants.
     */
    const val HEAVY_CARGO_HISTORY_LIST = "/j-driver/heavycargo/history/list"
    const val HEAVY_CARGO_HISTORY = "/j-driver/heavycargo/history"


    //未来站到货
    const val ESCORT_ARRIVAL_WH = "/j-driver/escort/task/whArrival"
    //JW任务未来站到货
    const val ESCORT_ARRIVAL = "/j-driver/escort/task/arrival"
    //dCode 获取异常原因
    const val OPTION_TYPE = "/j-driver/escort/task/exception/type"
    //D码异常上报
    const val EXCEPTION_REPORT = "/j-driver/escort/task/exception/reporting"
    //获取已收款项目运费的汇总值
    const val PREDICT_INCOME = "/j-driver/driver-bill/forecast"
    //获取司机运费结算流水
    const val INCOME_LIST = "/j-driver/driver-bill/list"
    //获取当前月有流水的月份
    const val MONTH_SELECT = "/j-driver/driver-bill/select-month"
    //获取项目运费结算明细
    const val INCOME_DETAILS = "/j-driver/driver-bill/detail"
    //获取历史签收的所有数量
    const val MATERIAL_RETURN_COUNT = "/j-driver/escort/history-task/materiel-return/count"
    //获取历史签收的列表
    const val MATERIAL_RETURN = "/j-driver/escort/history-task/materiel-return"
    //签署合同
    const val ESCORT_SIGN_AGREEMENT = "/j-driver/escort/task/signAgreement"
    //查询护卫任务状态
    const val HOME_SIGN_CHECK = "/j-driver/escort/task/resigned/flag"
    //查询是否有调查报告
    const val HOME_SUPPLY_SURVEY = "/j-driver/investigation/checkArrears"
    //记录欠付调查报告
    const val HOME_SUPPLY_SURVEY_CONFIRM = "/j-driver/investigation/recordArrears"
    //查询老司机是不是需要重签协议
    const val HOME_PROTOCAL_CHECK = "/j-driver/protocol/check/sign"
    //老司机上传协议图片
    const val HOME_PROTOCOL_UPLOAD = "/j-driver/protocol/driver/signAgreement"
    // 补给数量
    const val ESCORT_SUPPLY = "/j-driver/escort/supply/v2"

    // 旧的护卫补给
    const val OLD_ESCORT_SUPPLY = "/j-driver/escort/supply"

    // 强弹意向城市
    const val HOME_INTENT_CITY = "/j-driver/driver/getDriverCityVo"
    // 意向城市添加
    const val HOME_INTENT_CITY_CONFIRM = "/j-driver/driver/addDriverRelatedCity"
    //电子合同
    const val BASE_ELECTRONIC_CONTRACT = "https://driver-portal.example/web-h5/contract.html"
    //隐私政策
    const val PRIVACY_URL = "https://driver-portal.example/web-h5/privacy.html"
    //弹框
    const val HOME_BACK_DIALOG = "/j-driver/page/getBounced"
    //首页提示
    const val HOME_TIP = "/j-driver/tip"
    //首页轮播图
    const val HOME_ADV = "/j-driver/slideshow/queryPhoneType"
    //绑定轨迹终端
    const val AMAP_TRACK_DRIVER_BIND_TERMINNAL = "/j-driver/driver/saveterminal"
    // 提交反馈
    const val FEED_BACK = "/j-driver/opinion/add"
    //多城选择  获取城市
    const val CITY_GROUP = "/j-driver/city/group"
    //获取司机身份下的开通城市
    const val CITY_CHECK = "/j-driver/city/check"
    //获取当前城市
    const val CURRENT_CITY = "/j-driver/city/current"
    //获取司机配置化城市列表
    const val CITY_BASE_GROUP = "/j-driver/city/base/group"
    //获取司机配置化当前城市
    const val CITY_BASE_CURRENT = "/j-driver/city/base/current"
    // 用户个人信息
    const val DRIVER_ME = "/j-driver/driver/me"
    // 车队信息
    const val DRIVER_USERINFO = "/j-driver/driver/userinfo"
    // 城市
    const val CITY = "/j-driver/city"
    // 车型
    const val VEHICLE_LIST = "/j-driver/app/vehicle-model"
    // 车辆吨位
    const val VEHICLE_TONNAGE = "/j-driver/app/vehicle-tonnage"
    // 上传图片
    const val UPLOAD_IMG = "/j-driver/image"
    // 上传图片
    const val UPLOAD_IMG_WH = "/j-driver/image/uploadImage"
    // 提交银行卡信息
    const val BANKCARD_INFO_UPDATE = "/j-driver/driver/bankcard-info"
    // 绑卡
    const val BIND_CREDIT_CARD = "/j-driver/driver/bank-card/check"
    // 人脸验证结果
    const val UPLOAD_IMG_FACE = "/j-driver/faceRecognition/getFaceVerifyResult"
    // 待审核运单列表
    const val PENDING_AUDIT_WAY_BILL = "/j-driver/bill/pending-audit/waybill"
    // 运单列表
    const val BILL_WAYBILL = "/j-driver/bill/waybill"

    /**
     * Ends with a slash so a caller can append a further path segment directly without adding a
     * separator; the route path below follows the same rule.
     */
    const val ESCORT_PROJECT = "/j-driver/escort/project/"
    const val ESCORT_ROUTE = "/j-driver/escort/route/"

    /**
     * Unlike ESCORT_PROJECT, the project share path has no trailing slash.
     */
    const val GET_PROJECT_SHARE_INFO = "/j-driver/share/project"
    // 获取人脸验证链接
    const val ESCORT_SIGN_CHECK = "/j-driver/driver/realMan/generateVerifyURL"

    //关闭页面注销账号
    const val CANCEL_ACCOUNT = "/j-driver/driver/accountcancellation"
    //注销账号前检查
    const val CANCEL_ACCOUNT_BEFORE = "/j-driver/driver/perCheck/accountcancellation"
    //获取注销原因
    const val CANCEL_ACCOUNT_REASON = "/j-driver/driver/accountcancellation/reason"
    // 配置类
    const val APP_CONFIG = "/j-driver/clientConfig/group"
    //获取首页信息
    const val GET_HOME_DATA = "/trade/na/survey"
    //路线意向
    const val PLAN_INTENTION = "/j-driver/self-route-plan"
    //路线意向保存
    const val SELF_ROUTE_PLAN = "/j-driver/self-route-plan"
    //待付款运单列表
    const val BILL_PENDING_PAYMENT_WAYBILL = "/j-driver/bill/pending-payment/waybill"
    //待付款列表
    const val BILL_PENDING_PAYMENT = "/j-driver/bill/pending-payment"
    //待审核列表
    const val BILL_PENDING_AUDIT = "/j-driver/bill/pending-audit"
    //已到货列表
    const val BILL_ARRIVED = "/j-driver/bill/arrived"
    //已到货运单列表
    const val BILL_ARRIVED_WAYBILL = "/j-driver/bill/arrived/waybill"
    //完结列表
    const val BILL_OVERVIEW = "/j-driver/bill/overview"
    //推荐赚钱
    const val RECOMMEND_MAKE_MONEY = "/j-driver/recommend/app"
    //护卫历史任务
    const val ESCORT_HISTORY_TASK = "/j-driver/escort/history-task"
}
