/*
 * Edits one vehicle of the registration: plate, type, length, tonnage, tailboard, seven photos,
 * the driving-licence and insurance expiry dates, and the insured amount. The vehicle lives in the
 * shared StatusTracker.vehicleList at vehicleIndex. Pickers, watchers and upload callbacks write
 * straight into that entry, and validation and submission read only from it; draft receives some
 * of the same writes. initView resolves the index, applies the page type, then binds and fills
 * views in a fixed order. In input mode the button submits the person and vehicle data together.
 * In edit mode it only checks the entry and returns RESULT_OK.
 */
package com.evrario.mtms.modules.userCenter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrario.mtms.R
import com.evrario.mtms.base.BaseActivity2
import com.evrario.mtms.base.BaseTitleView
import com.evrario.mtms.lifecycle.LengthInputFilter
import com.evrario.mtms.model.UploadVehicleInfo
import com.evrario.mtms.modules.userCenter.dialog.DatePickerDialog
import com.evrario.mtms.modules.userCenter.dialog.OptionItem
import com.evrario.mtms.network.task.VehicleModel
import com.evrario.mtms.network.task.VerifyInfoSubmitTask
import com.evrario.mtms.pass.AccountManager
import com.evrario.mtms.config.StatusTracker
import com.evrario.mtms.config.toUploadVehicleInfo
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.util.onSafeClick
import com.evrario.mtms.utils.DateFormatUtils
import com.evrario.mtms.utils.addTextChangedCallback
import com.evrario.mtms.utils.request
import com.evrario.mtms.utils.toSubmitValue
import com.evrario.mtms.widgets.widget.InfoRegView
import com.evrario.mtms.widgets.widget.SFEditTextLayout
import com.evrario.mtms.widgets.widget.UploadImgContainerView
import com.miravio.pass.ui.view.QuickDelEditView
import lib.ui.common.ext.gone
import lib.ui.common.ext.visible
import java.util.Calendar
import com.evrario.mtms.base.BaseActivity
import com.evrario.mtms.event.AppEventDispatcher
import com.evrario.mtms.network.task.BaseResponseModel
import com.evrario.mtms.util.ToastUtils
class VehicleInfoActivity : BaseActivity2() {
    private var pageType = PageType.INPUT
    /**
     * Stays -1 until initVehicleIndex resolves it to a real position in StatusTracker.vehicleList.
     */
    private var vehicleIndex:Int = -1
    /**
     * Most pickers and upload callbacks also write here. This class only writes to it and never
     * reads it back.
     */
    val draft = VehicleInfo()

    companion object {
        fun start(context: Context, pageType: PageType, index:Int?){
            val intent = Intent(context, VehicleInfoActivity::class.java)
            intent.putExtra("pageType", pageType)
            // With a null index no extra is added, and initVehicleIndex then reads -1.
            if(index != null)
                intent.putExtra("vehicleIndex", index)
            context.startActivity(intent)
        }
        fun startForResult(activity: Activity, pageType: PageType, index:Int?) {
            var intent = Intent(activity, VehicleInfoActivity::class.java)
            intent.putExtra("pageType", pageType)
            if(index != null)
                intent.putExtra("vehicleIndex", index)
            // Request code 0x1102 lets the caller recognise this page's RESULT_OK, sent by
            // finishWithResult.
            activity.startActivityForResult(intent, 0x1102)
        }
    }

    private fun calcDaysUntil(dateStr: String): Long? {
        // Returns the whole days left before the yyyyMMdd date runs out, or null when parsing
        // throws.
        return try {
            val targetTime = DateFormatUtils.parse(dateStr, "yyyyMMdd").time
            val currentTime = System.currentTimeMillis()

            // The date counts as valid until 24 hours after the parsed instant, minus one
            // millisecond. Example: 10 days and 3 hours before that end gives 10. Once diff turns
            // negative, targetTime − currentTime is at most −24 hours, so Long division gives −1
            // or lower and updateTip reads it as expired.
            val diff = targetTime + 24 * 60 * 60 * 1000 - 1 - currentTime
            if (diff >= 0) {
                diff / (24 * 60 * 60 * 1000)
            } else {
                (targetTime - currentTime) / (24 * 60 * 60 * 1000)
            }
        } catch (e: Throwable) {
            null
        }
    }



    // 获取 EditText 外层的 SFEditTextLayout
    private fun EditText.findEditTextLayout(): SFEditTextLayout? {
        // Assumes the EditText sits two levels inside its SFEditTextLayout. Returns null when the
        // grandparent is some other view type.
        val employee = parent.parent
        if (employee is SFEditTextLayout) {
            return employee
        }
        return null
    }

    // 获取合适的时间范围
    private fun getDateRange(): Pair<Calendar, Calendar> {
        // The range runs from now to the same moment ten years later, so an expiry date in the
        // past cannot be picked.
        val nowTime = System.currentTimeMillis()

        val earliestDate = Calendar.getInstance()
        earliestDate.timeInMillis = nowTime

        val latestDate = Calendar.getInstance()
        latestDate.timeInMillis = nowTime
// 日期范围设置
        latestDate.set(Calendar.YEAR, latestDate.get(Calendar.YEAR) + 10)

        return Pair(earliestDate, latestDate)
    }

    /**
     * 点击回退按钮, 只是回退, 不保存页面更改
     */
    private fun onGoFrontClick(v: View) {
        // Values chosen so far were already written into the shared vehicle entry, so going back
        // leaves them in StatusTracker.
        finish()
    }

    /**
     * 校验后提交认证信息
     */
    private fun onGoNextClick(v: View) {
        // A pending upload blocks everything. An existing but incomplete entry only gets the first
        // missing field toasted. A complete entry, or an index with no entry, goes on to
        // submitVerification.
        if(!isAllPicturesUploaded()) {
            ToastUtils.show("请等待图片上传成功")
            return
        }
        val vehicle = StatusTracker.vehicleList.getOrNull(vehicleIndex)
        if(vehicle != null && !vehicle.isCompleted) {
            validateFields(StatusTracker.vehicleList.getOrNull(vehicleIndex))
        } else {
            submitVerification()
        }
    }

    private fun setHintTexts() {
        findViewById<SFEditTextLayout>(R.id.xsValidPeriodLayout)?.hintTextViewBig?.text = "请选择截止日期"
        findViewById<SFEditTextLayout>(R.id.xsValidPeriodLayout)?.hintTextViewSmall?.text = "行驶证有效日期至"

        findViewById<SFEditTextLayout>(R.id.insuranceTextLayout)?.hintTextViewBig?.text = "请选择截止日期"
        findViewById<SFEditTextLayout>(R.id.insuranceTextLayout)?.hintTextViewSmall?.text = "保险单有效期至"

        findViewById<SFEditTextLayout>(R.id.insuranceAmountTextLayout)?.hintTextViewBig?.text = "请填写保额（万元）"
        findViewById<SFEditTextLayout>(R.id.insuranceAmountTextLayout)?.hintTextViewSmall?.text = "保额（万元）"
    }

    @SuppressLint("SetTextI18n")
    private fun bindTextWatchers() {
        val vehicleNumEditText = findViewById<QuickDelEditView>(R.id.etVehicleNum)
        // Every change to the plate text is copied into both draft and the shared entry. A missing
        // entry is skipped by getOrNull.
        vehicleNumEditText?.addTextChangedCallback(
            { entity ->
                draft.plateNumber = entity.toString()
                StatusTracker.vehicleList.getOrNull(vehicleIndex)?.plateNumber = entity.toString()
            }
        )

        val insuranceAmountEditText = findViewById<QuickDelEditView>(R.id.insuranceAmountEditView)
        insuranceAmountEditText?.addTextChangedCallback(
            { entity ->
                draft.insuranceAmount = entity.toString()

                // The unit label repeats the amount with its unit, for example "50" shows "50 万元",
                // and clears when the field is empty.
                if (entity.toString().isNotEmpty()) {
                    findViewById<TextView>(R.id.insuranceUnitTv)?.text =
                        "$entity 万元"
                } else {
                    findViewById<TextView>(R.id.insuranceUnitTv)?.text = ""
                }
                StatusTracker.vehicleList.getOrNull(vehicleIndex)?.insuranceAmount = entity.toString()
            }
        )
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.tvGoFront).setOnClickListener {
            onGoFrontClick(it)
        }
        findViewById<TextView>(R.id.tvGoNext).setOnClickListener {
            onGoNextClick(it)
        }
    }

    private fun initVehicleIndex(){
        // Example: with no extra and an empty list, one blank VehicleInfo is appended and the
        // index becomes 0. With no extra and three vehicles, nothing is appended and the last one
        // (index 2) is edited.
        vehicleIndex = intent.getIntExtra("vehicleIndex", -1)
        if(vehicleIndex == -1){
            if(StatusTracker.vehicleList.size <=0)
                StatusTracker.vehicleList.add(VehicleInfo())
            vehicleIndex = StatusTracker.vehicleList.size-1
        }
    }

    private fun initPageType(){
        val tip = intent.getSerializableExtra("pageType") as? PageType
        // A missing or mistyped extra falls back to INPUT. applyPageType stores the type, which
        // fillForm later passes to each photo container.
        applyPageType(tip ?: PageType.INPUT)
    }

    private fun showInfoRegView(){
        findViewById<InfoRegView>(R.id.infoRegV).setStep2Active(true)
    }

    private fun fillForm(){
        val vehicleInfo = StatusTracker.vehicleList.getOrNull(vehicleIndex)
        if(vehicleInfo != null){
            // The three models are seeded from the entry so that the pickers can preselect, and so
            // that showVehicleLengthDialog has a type code to filter by.
            selectedTypeModel = VehicleModel(code = vehicleInfo.vehicleTypeCode, value = vehicleInfo.vehicleTypeName)
            selectedLengthModel = VehicleModel(code = vehicleInfo.vehicleLengthCode, value = vehicleInfo.vehicleLength)
            selectedTonnageModel = VehicleModel(code = vehicleInfo.tonnageCode, value = vehicleInfo.tonnage)

            findViewById<SFEditTextLayout>(R.id.stlVehicleNum).setText(vehicleInfo.plateNumber)
            findViewById<SFEditTextLayout>(R.id.stlVehicleType).setText(vehicleInfo.vehicleTypeName)
            findViewById<SFEditTextLayout>(R.id.stlVehicleLength).setText(vehicleInfo.vehicleLength)
            findViewById<SFEditTextLayout>(R.id.stlVehicleTonnage).setText(vehicleInfo.tonnage)

            // A null or 0 expiry shows as an empty field; any other value is shown as its raw
            // number.
            if(vehicleInfo.xsValidPeriod == 0 || vehicleInfo.xsValidPeriod == null){
                findViewById<SFEditTextLayout>(R.id.xsValidPeriodLayout)?.setText("")
            }else{
                findViewById<SFEditTextLayout>(R.id.xsValidPeriodLayout)?.setText(vehicleInfo.xsValidPeriod.toString())
            }
            if(vehicleInfo.insuranceValidPeriod == 0 || vehicleInfo.insuranceValidPeriod == null){
                findViewById<SFEditTextLayout>(R.id.insuranceTextLayout)?.setText("")
            }else{
                findViewById<SFEditTextLayout>(R.id.insuranceTextLayout)?.setText(vehicleInfo.insuranceValidPeriod.toString())
            }

            // A local file path is preferred over the remote url. needReLoadUrl is true when there
            // is no local path, meaning the image must come from the url.
            val frontPath = if (vehicleInfo.vehicleFrontImgPath.isNotEmpty()) vehicleInfo.vehicleFrontImgPath else vehicleInfo.vehicleFrontImgUrl
            val frontIsNetwork = vehicleInfo.vehicleFrontImgPath.isEmpty()
            findViewById<UploadImgContainerView>(R.id.idVehicleFrontUc1).configure(
                activity = this@VehicleInfoActivity,
                picRes = R.drawable.img_qiche_qian,
                desc = "车辆前侧照片",
                imgUrl = frontPath,
                pageStatusType = pageType,
                uploadCallback = null,
                picType = PicType.VEHICLEFRONT,
                needReLoadUrl = frontIsNetwork,
            )

            val backPath = if (vehicleInfo.vehicleBackImgPath.isNotEmpty()) vehicleInfo.vehicleBackImgPath else vehicleInfo.vehicleBackImgUrl
            val backIsNetwork = vehicleInfo.vehicleBackImgPath.isEmpty()
            findViewById<UploadImgContainerView>(R.id.idVehicleFrontUc2).configure(
                activity = this@VehicleInfoActivity,
                picRes = R.drawable.img_qiche_hou,
                desc = "车辆后侧照片",
                imgUrl = backPath,
                pageStatusType = pageType,
                uploadCallback = null,
                picType = PicType.VEHICLEBACK,
                needReLoadUrl = backIsNetwork,
            )

            val leftPath = if (vehicleInfo.vehicleLeftImgPath.isNotEmpty()) vehicleInfo.vehicleLeftImgPath else vehicleInfo.vehicleLeftImgUrl
            val leftIsNetwork = vehicleInfo.vehicleLeftImgPath.isEmpty()
            findViewById<UploadImgContainerView>(R.id.idVehicleLeftUc).configure(
                activity = this@VehicleInfoActivity,
                picRes = R.drawable.img_qiche_zuo,
                desc = "车辆左侧照片",
                imgUrl = leftPath,
                pageStatusType = pageType,
                uploadCallback = null,
                picType = PicType.VEHICLELEFT,
                needReLoadUrl = leftIsNetwork,
            )

            val rightPath = if (vehicleInfo.vehicleRightImgPath.isNotEmpty()) vehicleInfo.vehicleRightImgPath else vehicleInfo.vehicleRightImgUrl
            val rightIsNetwork = vehicleInfo.vehicleRightImgPath.isEmpty()
            findViewById<UploadImgContainerView>(R.id.idVehicleRightUc).configure(
                activity = this@VehicleInfoActivity,
                picRes = R.drawable.img_qiche_you,
                desc = "车辆右侧照片",
                imgUrl = rightPath,
                pageStatusType = pageType,
                uploadCallback = null,
                picType = PicType.VEHICLERIGHT,
                needReLoadUrl = rightIsNetwork,
            )

            val baodanPath = if (vehicleInfo.insuranceImgPath.isNotEmpty()) vehicleInfo.insuranceImgPath else vehicleInfo.insuranceImgUrl
            val baodanIsNetwork = vehicleInfo.insuranceImgPath.isEmpty()
            findViewById<UploadImgContainerView>(R.id.idVehicleBaodan).configure(
                activity = this@VehicleInfoActivity,
                picRes = R.drawable.img_normal_baodan,
                desc = "车辆保险单",
                imgUrl = baodanPath,
                pageStatusType = pageType,
                uploadCallback = null,
                picType = PicType.VEHICLEBAODAN,
                needReLoadUrl = baodanIsNetwork,
            )

            val xsFrontPath = if (vehicleInfo.xsFrontImgPath.isNotEmpty()) vehicleInfo.xsFrontImgPath else vehicleInfo.xsFrontImgUrl
            val xsFrontIsNetwork = vehicleInfo.xsFrontImgPath.isEmpty()
            findViewById<UploadImgContainerView>(R.id.idXingshiFrontUc).configure(
                activity = this@VehicleInfoActivity,
                picRes = R.drawable.img_xingshizheng_zhengmian,
                desc = "行驶证正页",
                imgUrl = xsFrontPath,
                pageStatusType = pageType,
                uploadCallback = null,
                picType = PicType.XINGSHIZHENGFRONT,
                needReLoadUrl = xsFrontIsNetwork,
            )

            val xsBackPath = if (vehicleInfo.xsBackImgPath.isNotEmpty()) vehicleInfo.xsBackImgPath else vehicleInfo.xsBackImgUrl
            val xsBackIsNetwork = vehicleInfo.xsBackImgPath.isEmpty()
            findViewById<UploadImgContainerView>(R.id.idXingshiBackUc).configure(
                activity = this@VehicleInfoActivity,
                picRes = R.drawable.img_xingshizheng_fuye,
                desc = "行驶证副页",
                imgUrl = xsBackPath,
                pageStatusType = pageType,
                uploadCallback = null,
                picType = PicType.XINGSHIZHENGBACK,
                needReLoadUrl = xsBackIsNetwork,
            )
        }
        // The listener is registered only after applyPageType has called check, so restoring the
        // saved tailboard does not write it back. Later taps store 1 for leftRb and 2 for any
        // other button.
        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { group, checkedId ->
            draft.tailboard = if(checkedId == R.id.leftRb) 1 else 2
            StatusTracker.vehicleList.getOrNull(vehicleIndex)?.tailboard = if(checkedId == R.id.leftRb) 1 else 2
        }
    }

    private fun applyPageLayout(){
        when (pageType) {
            // The plate field stays disabled even in input mode, because the plate is entered
            // through the FieldScroller opened by a tap on stlVehicleNum.
            PageType.INPUT, PageType.EDITTOINPUT -> {
                findViewById<TextView>(R.id.tvTitle)?.gone()
                findViewById<InfoRegView>(R.id.infoRegV)?.visible()
                findViewById<LinearLayout>(R.id.llErrorInfo)?.visible()
                findViewById<LinearLayout>(R.id.llInfoBottom)?.visible()
                findViewById<TextView>(R.id.tvGoFront)?.visible()
                setFieldsEnabled(arrayOf(findViewById<QuickDelEditView>(R.id.etVehicleNum)), false)
                getNavigationBar()?.setRightText("")
                getNavigationBar()?.setTitle("基本信息")
                enableVehicleClicks()
            }
            PageType.READONLY -> {
                findViewById<TextView>(R.id.tvTitle)?.visible()
                findViewById<InfoRegView>(R.id.infoRegV)?.gone()
                findViewById<LinearLayout>(R.id.llErrorInfo)?.gone()
                findViewById<LinearLayout>(R.id.llInfoBottom)?.gone()
                // Viewing locks every vehicle text field and the amount hint, and removes the
                // picker handlers.
                setFieldsEnabled(vehicleEditTexts, false)
                findViewById<SFEditTextLayout>(R.id.insuranceAmountTextLayout)?.hintTextViewBig?.isEnabled = false
                disableVehicleClicks()
                getNavigationBar().setRightText("")
                getNavigationBar().setTitle("")
            }
            PageType.READANDEDIT -> {
                findViewById<TextView>(R.id.tvTitle)?.visible()
                findViewById<InfoRegView>(R.id.infoRegV)?.gone()
                findViewById<LinearLayout>(R.id.llErrorInfo)?.gone()
                findViewById<LinearLayout>(R.id.llInfoBottom)?.gone()
                setFieldsEnabled(vehicleEditTexts, false)
                findViewById<SFEditTextLayout>(R.id.insuranceAmountTextLayout)?.hintTextViewBig?.isEnabled = false
                disableVehicleClicks()
                getNavigationBar().setRightText("修改信息")
                getNavigationBar()?.setTitle("")
                // Switching to edit re-runs applyPageType with EDITTOINPUT, so the tailboard radio
                // and insurance tip are rebuilt before switchToEditModeView enables the fields.
                getNavigationBar().setRightClickListener {
                    applyPageType(PageType.EDITTOINPUT)
                    switchToEditModeView()
                }
            }
            else -> {}
        }
    }

    private var selectedTypeModel: VehicleModel? = null
    private var selectedLengthModel: VehicleModel? = null
    private var selectedTonnageModel: VehicleModel? = null

    /**
     * Each picture type maps to its own container. The callback stores the local path and remote
     * url on the shared entry. Vehicle and insurance photos put only the url into draft, while the
     * licence pages put both values there. Other types fall into the empty branch.
     */
    private fun onPictureResult(picType: PicType, path: String){
        when(picType) {
            PicType.VEHICLEFRONT -> {
                findViewById<UploadImgContainerView>(R.id.idVehicleFrontUc1).configure(
                    activity = this@VehicleInfoActivity,
                    pageStatusType = PageType.INPUT,
                    fileName = path,
                    uploadCallback = { localPath, remoteUrl ->
                        draft.vehicleFrontImgUrl = remoteUrl
                        StatusTracker.vehicleList.getOrNull(vehicleIndex)?.vehicleFrontImgPath = localPath
                        StatusTracker.vehicleList.getOrNull(vehicleIndex)?.vehicleFrontImgUrl = remoteUrl
                    },
                    picType = picType
                )
            }
            PicType.VEHICLEBACK -> {
                findViewById<UploadImgContainerView>(R.id.idVehicleFrontUc2).configure(
                    activity = this@VehicleInfoActivity,
                    pageStatusType = PageType.INPUT,
                    fileName = path,
                    uploadCallback = { localPath, remoteUrl ->
                        draft.vehicleBackImgUrl = remoteUrl
                        StatusTracker.vehicleList.getOrNull(vehicleIndex)?.vehicleBackImgPath = localPath
                        StatusTracker.vehicleList.getOrNull(vehicleIndex)?.vehicleBackImgUrl = remoteUrl
                    },
                    picType = picType
                )
            }
            PicType.VEHICLELEFT -> {
                findViewById<UploadImgContainerView>(R.id.idVehicleLeftUc).configure(
                    activity = this@VehicleInfoActivity,
                    pageStatusType = PageType.INPUT,
                    fileName = path,
                    uploadCallback = { localPath, remoteUrl ->
                        draft.vehicleLeftImgUrl = remoteUrl
                        StatusTracker.vehicleList.getOrNull(vehicleIndex)?.vehicleLeftImgPath = localPath
                        StatusTracker.vehicleList.getOrNull(vehicleIndex)?.vehicleLeftImgUrl = remoteUrl
                    },
                    picType = picType
                )
            }
            PicType.VEHICLERIGHT -> {
                findViewById<UploadImgContainerView>(R.id.idVehicleRightUc).configure(
                    activity = this@VehicleInfoActivity,
                    pageStatusType = PageType.INPUT,
                    fileName = path,
                    uploadCallback = { localPath, remoteUrl ->
                        draft.vehicleRightImgUrl = remoteUrl
                        StatusTracker.vehicleList.getOrNull(vehicleIndex)?.vehicleRightImgPath = localPath
                        StatusTracker.vehicleList.getOrNull(vehicleIndex)?.vehicleRightImgUrl = remoteUrl
                    },
                    picType = picType
                )
            }
            PicType.VEHICLEBAODAN -> {
                findViewById<UploadImgContainerView>(R.id.idVehicleBaodan).configure(
                    activity = this@VehicleInfoActivity,
                    pageStatusType = PageType.INPUT,
                    fileName = path,
                    uploadCallback = { localPath, remoteUrl ->
                        draft.insuranceImgUrl = remoteUrl
                        StatusTracker.vehicleList.getOrNull(vehicleIndex)?.insuranceImgPath = localPath
                        StatusTracker.vehicleList.getOrNull(vehicleIndex)?.insuranceImgUrl = remoteUrl
                    },
                    picType = picType
                )
            }
            PicType.XINGSHIZHENGBACK -> {
                findViewById<UploadImgContainerView>(R.id.idXingshiBackUc).configure(
                    activity = this@VehicleInfoActivity,
                    pageStatusType = PageType.INPUT,
                    fileName = path,
                    uploadCallback = { localPath, remoteUrl ->
                        draft.xsBackImgPath = localPath
                        draft.xsBackImgUrl = remoteUrl
                        StatusTracker.vehicleList.getOrNull(vehicleIndex)?.xsBackImgPath = localPath
                        StatusTracker.vehicleList.getOrNull(vehicleIndex)?.xsBackImgUrl = remoteUrl
                    },
                    picType = picType
                )
            }
            PicType.XINGSHIZHENGFRONT -> {
                findViewById<UploadImgContainerView>(R.id.idXingshiFrontUc).configure(
                    activity = this@VehicleInfoActivity,
                    pageStatusType = PageType.INPUT,
                    fileName = path,
                    uploadCallback = { localPath, remoteUrl ->
                        draft.xsFrontImgPath = localPath
                        draft.xsFrontImgUrl = remoteUrl
                        StatusTracker.vehicleList.getOrNull(vehicleIndex)?.xsFrontImgPath = localPath
                        StatusTracker.vehicleList.getOrNull(vehicleIndex)?.xsFrontImgUrl = remoteUrl
                    },
                    picType = picType
                )
            }
            else -> {}
        }
    }

    private fun submitVerification(){
        val vehicle = StatusTracker.vehicleList.getOrNull(vehicleIndex)
        // Submission happens only when the shared person form reports isDirty and the entry is
        // complete or missing. Otherwise the click does nothing.
        if(StatusTracker.form.isDirty && (vehicle == null || vehicle.isCompleted)){
            // A hidden tailboard section means the chosen type needs no tailboard, so null is
            // stored. Otherwise leftRb maps to 1 and any other choice to 2.
            if(findViewById<ConstraintLayout>(R.id.weiBanCl).visibility == View.GONE) {
                StatusTracker.vehicleList.getOrNull(vehicleIndex)?.tailboard = null
            }
            else {
                StatusTracker.vehicleList.getOrNull(vehicleIndex)?.tailboard = if (findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId == R.id.leftRb)
                    1
                else
                    2
            }
            val vehicles = ArrayList<UploadVehicleInfo>()
            for(info in StatusTracker.vehicleList){
                vehicles.add(info.toUploadVehicleInfo())
            }
            // Name and ID number go as the driver service takes them; a missing driver type is
            // sent as an empty string.
            val form = StatusTracker.form
            val type = AccountManager.getDriverInfo()?.type?.getType() ?: ""
            val params = VerifyInfoSubmitTask.Parameters(form.name.toSubmitValue(), form.idCardNumber.toSubmitValue(),
                form.intendedCityCode, form.idCardFrontOrigin, form.idCardBackOrigin,
                arrayListOf(form.driverFrontOrigin, form.driverBackOrigin), type, vehicles,
                form.driverStartDate, form.driverValidYears, form.idCardStartDate, form.idCardValidYears,
                form.qualificationOrigin, form.qualificationExpiry)
            showLoading()
            // On success SubmitAuditSuccessHandler refreshes the tracker and posts 103, which also
            // closes PersonInfoActivity. A failure toasts the server message.
            request(params, VerifyInfoSubmitTask::class.java) {
                onSuccess(SubmitAuditSuccessHandler(this@VehicleInfoActivity))
                onFailed(ToastErrorHandler)
                onEnd { hideLoading() }
            }
        }
    }

    private fun finishWithResult(){
        val intent = Intent()
        // An empty intent with RESULT_OK tells the opener of startForResult that the edited entry
        // was saved into the shared list.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun showInsuranceDatePicker(){
        val dateRange = getDateRange()
        DensityUtils.showDialog(this,
            DatePickerDialog.newInstance(
                "请选择截止日期",
                dateRange.first,
                dateRange.second, StatusTracker.vehicleList.getOrNull(vehicleIndex)?.insuranceValidPeriod?.let { OptionItem.fromValue(it.toInt()) },
                { item ->
                    // 获取有效期
                    val insuranceValidatePeriod = item?.code
                    draft.insuranceValidPeriod = insuranceValidatePeriod
                    StatusTracker.vehicleList.getOrNull(vehicleIndex)?.insuranceValidPeriod = insuranceValidatePeriod
                    findViewById<SFEditTextLayout>(R.id.insuranceTextLayout)?.setText(insuranceValidatePeriod?.toString())
                }
            )
        )


    }
    // 处理行驶证日期选择
    private fun showXsDatePicker(){
        val dateRange = getDateRange()
        DensityUtils.showDialog(this,
            DatePickerDialog.newInstance(
                "请选择截止日期",
                dateRange.first,
                dateRange.second, StatusTracker.vehicleList.getOrNull(vehicleIndex)?.xsValidPeriod?.let { OptionItem.fromValue(it.toInt()) },
                { item ->
                    // 获取有效期
                    val xsValidPeriod = item?.code
                    draft.xsValidPeriod = xsValidPeriod
                    StatusTracker.vehicleList.getOrNull(vehicleIndex)?.xsValidPeriod = xsValidPeriod
                    findViewById<SFEditTextLayout>(R.id.xsValidPeriodLayout)?.setText(xsValidPeriod?.toString())
                }
            )
        )


    }

    /**
     * 保额输入框: 输入模式下加输入过滤, 并刷新保额显示
     */
    private fun setInsuranceAmountMode(inputMode: Boolean){
        // In input mode a LengthInputFilter with an empty callback limits what can be typed; view
        // mode removes all filters. In both modes the stored amount is shown again afterwards.
        if (inputMode) {
            findViewById<QuickDelEditView>(R.id.insuranceAmountEditView).setFilters(
                arrayOf<InputFilter>(
                    LengthInputFilter { }
                )
            )
        } else {
            findViewById<QuickDelEditView>(R.id.insuranceAmountEditView).setFilters(
                arrayOf<InputFilter>()
            )
        }

        val composeStr = StatusTracker.vehicleList.getOrNull(vehicleIndex)?.insuranceAmount
        // A null or empty amount leaves the unit label blank.
        val unitStr = if (composeStr == null || composeStr.isEmpty()) "" else "$composeStr 万元"
        findViewById<TextView>(R.id.insuranceUnitTv)?.text = unitStr
        findViewById<SFEditTextLayout>(R.id.insuranceAmountTextLayout)?.setText(composeStr)
    }
    /**
     * 非编辑模式下各选择项不可点击
     */
    private fun disableVehicleClicks() {
        // The amount field's own text input stays as configured elsewhere; only the seven layout
        // click handlers are cleared here.
        findViewById<SFEditTextLayout>(R.id.stlVehicleType)?.setOnClickListener(null)
        findViewById<SFEditTextLayout>(R.id.stlVehicleNum)?.setOnClickListener(null)
        findViewById<SFEditTextLayout>(R.id.stlVehicleLength)?.setOnClickListener(null)
        findViewById<SFEditTextLayout>(R.id.stlVehicleTonnage)?.setOnClickListener(null)
        findViewById<SFEditTextLayout>(R.id.xsValidPeriodLayout)?.setOnClickListener(null)
        findViewById<SFEditTextLayout>(R.id.insuranceTextLayout)?.setOnClickListener(null)
        findViewById<SFEditTextLayout>(R.id.insuranceAmountTextLayout)?.setOnClickListener(null)
    }

    /**
     * 设置点击事件
     */
    private fun enableVehicleClicks() {
        // Besides the six picker taps, the amount field is enabled for typing, since it has no
        // picker of its own.
        findViewById<SFEditTextLayout>(R.id.stlVehicleType)?.setOnClickListener { onVehicleTypeClick(it) }
        findViewById<SFEditTextLayout>(R.id.stlVehicleLength)?.setOnClickListener { onVehicleLengthClick(it) }
        findViewById<SFEditTextLayout>(R.id.stlVehicleNum)?.setOnClickListener { onVehicleNumClick(it) }
        findViewById<SFEditTextLayout>(R.id.stlVehicleTonnage)?.setOnClickListener  { onTonnageClick(it) }
        findViewById<SFEditTextLayout>(R.id.xsValidPeriodLayout)?.setOnClickListener { onXsDateClick(it) }
        findViewById<SFEditTextLayout>(R.id.insuranceTextLayout)?.setOnClickListener { onInsuranceDateClick(it) }
        findViewById<SFEditTextLayout>(R.id.insuranceAmountTextLayout)?.hintTextViewBig?.isEnabled = true
        setFieldsEnabled(arrayOf(findViewById<QuickDelEditView>(R.id.insuranceAmountEditView)), true)
    }

    private fun onVehicleTypeClick(v: View) {
        showVehicleTypeDialog()
    }

    private fun onVehicleLengthClick(v: View) {
        showVehicleLengthDialog()
    }

    private fun onVehicleNumClick(v: View) {
        showVehicleNumInput()
    }

    private fun onTonnageClick(v: View) {
        showTonnageDialog()
    }

    private fun onXsDateClick(v: View) {
        showXsDatePicker()
    }

    private fun onInsuranceDateClick(v: View) {
        showInsuranceDatePicker()
    }

    /**
     * 设置各个页面
     */
    private fun applyPageType(pt:PageType) {
        // The type is stored first, because later helpers and fillForm read pageType.
        pageType = pt
        when (pt) {
            PageType.INPUT, PageType.EDITTOINPUT -> {
                //可编辑和输入
                findViewById<RadioGroup>(R.id.radioGroup)?.isEnabled = true
                findViewById<RadioButton>(R.id.leftRb)?.isEnabled = true
                findViewById<RadioButton>(R.id.rightRb)?.isEnabled = true

                findViewById<SFEditTextLayout>(R.id.weiBanSl)?.gone()

                val type = StatusTracker.vehicleList.getOrNull(vehicleIndex)?.tailboard
                // The tailboard section is shown and restored only when a valid choice (1 or 2) is
                // saved. For any other value its visibility is left unchanged.
                if(type == 1 || type == 2) {
                    findViewById<ConstraintLayout>(R.id.weiBanCl)?.visible()
                    val checkedId = if(type == 1) R.id.leftRb else R.id.rightRb
                    findViewById<RadioGroup>(R.id.radioGroup)?.check(checkedId)
                    findViewById<View>(R.id.lineView)?.visible()
                }

                //判断商业保险单提示
                hideTipViews()
                StatusTracker.vehicleList.getOrNull(vehicleIndex)?.let { vehicle ->
                    updateTip(
                        fields = listOf(vehicle.insuranceImgUrl, vehicle.insuranceAmount),
                        expiryStr = vehicle.insuranceValidPeriod?.toString(),
                        tipView = findViewById(R.id.insuranceTipTv),
                        tipLayout = findViewById(R.id.insuranceTipLl),
                        label = "车辆商业险保险单",
                        missingFieldsTip = "请上传注册车辆的商业保险单，不要上传交强险或标识",
                    )
                }
                setInsuranceAmountMode(true)
            }
            else -> {
                //查看时不可编辑，也不可输入
                findViewById<ConstraintLayout>(R.id.weiBanCl)?.gone()
                findViewById<View>(R.id.lineView)?.gone()

                // The read-only tailboard label appears only for a saved choice of 1 or 2. Its
                // text reads 不带尾板 for 2 and 带尾板 for anything else.
                val type = StatusTracker.vehicleList.getOrNull(vehicleIndex)?.tailboard
                if(type == 1 || type == 2) {
                    findViewById<SFEditTextLayout>(R.id.weiBanSl)?.visible()
                }

                val weiBan = if(type == 2) "不带尾板" else "带尾板"

                if(findViewById<QuickDelEditView>(R.id.weiBanQv) != null)
                    setFieldsEnabled(arrayOf(findViewById<QuickDelEditView>(R.id.weiBanQv)), false)
                findViewById<SFEditTextLayout>(R.id.weiBanSl)?.setText(weiBan)
                refreshTips(StatusTracker.vehicleList.getOrNull(vehicleIndex))
                setInsuranceAmountMode(false)
            }
        }
    }

    private fun hideTipViews() {
        findViewById<LinearLayout>(R.id.xSTipLl)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.insuranceTipLl)?.visibility = View.GONE
    }

    /**
     * Built lazily on first use, after setContentView, so every lookup finds the inflated views.
     */
    private val vehicleEditTexts: Array<QuickDelEditView> by lazy {
        arrayOf(
            findViewById<QuickDelEditView>(R.id.etVehicleNum),
            findViewById<QuickDelEditView>(R.id.etVehicleType),
            findViewById<QuickDelEditView>(R.id.etVehicleLength),
            findViewById<QuickDelEditView>(R.id.etVehicleTonnage),
            findViewById<QuickDelEditView>(R.id.xsValidPeriodEditView),
            findViewById<QuickDelEditView>(R.id.insuranceEditView),
            findViewById<QuickDelEditView>(R.id.insuranceAmountEditView),
        )
    }

    private var fieldScroller: FieldScroller? = null

    private fun showVehicleNumInput() {
        // The scroller is created once and reused. Each later tap only reloads the current plate
        // text and shows it again.
        if (fieldScroller == null) {
            fieldScroller = FieldScroller(
                this,
                findViewById<ScrollView>(R.id.scrollView),
                findViewById<SFEditTextLayout>(R.id.stlVehicleNum),
                15
            )
                .apply {
                    setOnInputListener {
                        // The entered plate goes into the layout, not directly into the shared
                        // entry.
                        findViewById<SFEditTextLayout>(R.id.stlVehicleNum)?.setText(it)
                    }
                }
        }
        fieldScroller?.setInitialText(findViewById<QuickDelEditView>(R.id.etVehicleNum)?.text?.toString() ?: "")
        fieldScroller?.show()
    }

    private fun showVehicleTypeDialog(){
        // Choosing a type rewrites the type fields and clears the saved length, because lengths
        // are offered per type code.
        SelectionDialog.show(
            supportFragmentManager,
            "选择车型",
            DialogType.VEHICLEDIALOG,
            null,
            selectedTypeModel,
            onResultListener = object : OnResultListener{
                override fun onResult(selected: Any) {
                    val model = selected as VehicleModel
                    selectedTypeModel = model

                    // 更新 VehicleInfo 实体
                    draft.vehicleTypeCode = model.code ?: ""
                    draft.vehicleTypeName = model.value ?: ""
                    StatusTracker.vehicleList.getOrNull(vehicleIndex)?.vehicleTypeCode = model.code ?: ""
                    StatusTracker.vehicleList.getOrNull(vehicleIndex)?.vehicleTypeName = model.value ?: ""

                    setSelectedLengthModel(null)

                    findViewById<SFEditTextLayout>(R.id.stlVehicleType).setText(model.value)
                    findViewById<SFEditTextLayout>(R.id.stlVehicleLength).setText(selectedLengthModel?.value)

                    // 处理尾板逻辑
                    if (model.need_tailboard == 1) {
                        // A type that needs a tailboard shows the choice and defaults to 2. Any
                        // other type hides it and stores null, so switching type never leaves a
                        // stale tailboard.
                        findViewById<ConstraintLayout>(R.id.weiBanCl)?.visible() // 需要显示尾板选择
                        findViewById<View>(R.id.lineView)?.visible()
                        draft.tailboard = 2
                        StatusTracker.vehicleList.getOrNull(vehicleIndex)?.tailboard = 2
                    } else {
                        findViewById<ConstraintLayout>(R.id.weiBanCl)?.gone() // 不需要显示
                        findViewById<View>(R.id.lineView)?.gone()
                        draft.tailboard = null
                        StatusTracker.vehicleList.getOrNull(vehicleIndex)?.tailboard = null
                    }
                }
            }
        )
    }

    private fun showVehicleLengthDialog(){
        val vehicleCode = selectedTypeModel?.code
        // The length list is keyed by the chosen type code, so lengths cannot be picked before a
        // type.
        if (vehicleCode.isNullOrEmpty()) {
            ToastUtils.show("请选择车型后进行车长选择")
            return
        }

        SelectionDialog.show(
            supportFragmentManager, "请选择车辆货厢长度", DialogType.VEHICLELENGTHDOALOG,
            null,
            selectedLengthModel,
            vehicleCode,
            object : OnResultListener{
                override fun onResult(selected: Any) {
                    val model = selected as VehicleModel
                    setSelectedLengthModel(model)
                    findViewById<SFEditTextLayout>(R.id.stlVehicleLength).setText(model.value)
                }
            })
    }

    private fun showTonnageDialog(){
        SelectionDialog.show(
                supportFragmentManager,
                "请对照行驶证上选择荷载吨位",
                DialogType.VEHICLETONNAGEDIALOG,
                selectedModel = selectedTonnageModel,
                onResultListener = object : OnResultListener{
                    override fun onResult(selected: Any) {
                        val model = selected as VehicleModel
                        selectedTonnageModel = model
                        // The tonnage is written only to the shared entry, not to draft.
                        StatusTracker.vehicleList.getOrNull(vehicleIndex)?.tonnage = model.value ?: ""
                        StatusTracker.vehicleList.getOrNull(vehicleIndex)?.tonnageCode = model.code ?: ""

                        findViewById<SFEditTextLayout>(R.id.stlVehicleTonnage)?.setText(model.value)
                    }
                }
        )
    }

    private fun switchToEditModeView() {
        // Clearing the right-hand text and replacing its handler with an empty one makes the
        // switch into editing one-way.
        getNavigationBar()?.setRightText("")
        getNavigationBar()?.setRightClickListener { }
        //展示输入页面
        setFieldsEnabled(vehicleEditTexts, true)
        enableVehicleClicks()
        findViewById<LinearLayout>(R.id.llInfoBottom)?.visible()
        // The back button is hidden in edit mode, leaving only 保存 in the bottom bar.
        findViewById<TextView>(R.id.tvGoFront)?.gone()

        findViewById<UploadImgContainerView>(R.id.idVehicleFrontUc1).resetView(this@VehicleInfoActivity, PicType.VEHICLEFRONT)
        findViewById<UploadImgContainerView>(R.id.idVehicleFrontUc2).resetView(this@VehicleInfoActivity, PicType.VEHICLEBACK)
        findViewById<UploadImgContainerView>(R.id.idVehicleLeftUc).resetView(this@VehicleInfoActivity, PicType.VEHICLELEFT)
        findViewById<UploadImgContainerView>(R.id.idVehicleRightUc).resetView(this@VehicleInfoActivity, PicType.VEHICLERIGHT)
        findViewById<UploadImgContainerView>(R.id.idVehicleBaodan).resetView(this@VehicleInfoActivity, PicType.VEHICLEBAODAN)
        findViewById<UploadImgContainerView>(R.id.idXingshiFrontUc).resetView(this@VehicleInfoActivity, PicType.XINGSHIZHENGFRONT)
        findViewById<UploadImgContainerView>(R.id.idXingshiBackUc).resetView(this@VehicleInfoActivity, PicType.XINGSHIZHENGBACK)

        findViewById<TextView>(R.id.tvGoNext).text = "保存"
        findViewById<TextView>(R.id.tvGoNext).onSafeClick {
            if(!isAllPicturesUploaded()) {
                ToastUtils.show("请等待图片上传成功")
                return@onSafeClick
            }
            // Saving needs a complete entry. Otherwise validateFields toasts the first missing
            // field and the click stops.
            if(StatusTracker.vehicleList.getOrNull(vehicleIndex)?.isCompleted != true) {
                validateFields(StatusTracker.vehicleList.getOrNull(vehicleIndex))
                return@onSafeClick
            }
            if(findViewById<ConstraintLayout>(R.id.weiBanCl).visibility == View.GONE) {
                StatusTracker.vehicleList.getOrNull(vehicleIndex)?.tailboard = null
            }
            else {
                StatusTracker.vehicleList.getOrNull(vehicleIndex)?.tailboard = if (findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId == R.id.leftRb)
                    1
                else
                    2
            }

            // Nothing is sent to the server here: the result only tells the opener that the shared
            // entry now holds the edits.
            finishWithResult()
        }
    }

    private fun setSelectedLengthModel(model: VehicleModel?) {
        // The length model, draft and shared entry are updated together. A null model empties both
        // the length value and its code.
        selectedLengthModel = model
        // 直接更新 VehicleInfo 实体
        draft.vehicleLength = model?.value ?: ""
        draft.vehicleLengthCode = selectedLengthModel?.code ?: ""
        StatusTracker.vehicleList.getOrNull(vehicleIndex)?.vehicleLength = selectedLengthModel?.value ?: ""
        StatusTracker.vehicleList.getOrNull(vehicleIndex)?.vehicleLengthCode = selectedLengthModel?.code ?: ""
    }

    override fun initView() {
        initVehicleIndex()
        // An index outside the list leaves the screen unbound: no type, texts, listeners or
        // picture handling are set up.
        if(vehicleIndex <0 || vehicleIndex > StatusTracker.vehicleList.size - 1)
            return
        initPageType()
        showInfoRegView()
        setHintTexts()
        bindTextWatchers()
        applyPageLayout()
        fillForm()
        bindClickListeners()
    }


    private fun refreshTips(vehicleStatus: VehicleInfo?){
        // With no entry both tip rows are hidden. Otherwise the licence tip uses the generic
        // missing-data text, because its missingFieldsTip is null.
        if(vehicleStatus == null){
            hideTipViews()
            return
        } else {
            updateTip(
                fields = listOf(vehicleStatus.xsFrontImgUrl, vehicleStatus.xsBackImgUrl),
                expiryStr = vehicleStatus.xsValidPeriod?.toString(),
                tipView = findViewById(R.id.xSTipTv),
                tipLayout = findViewById(R.id.xSTipLl),
                label = "行驶证",
                missingFieldsTip = null,
            )
            updateTip(
                fields = listOf(vehicleStatus.insuranceImgUrl, vehicleStatus.insuranceAmount),
                expiryStr = vehicleStatus.insuranceValidPeriod?.toString(),
                tipView = findViewById(R.id.insuranceTipTv),
                tipLayout = findViewById(R.id.insuranceTipLl),
                label = "车辆商业险保险单",
                missingFieldsTip = "请上传注册车辆的商业保险单，不要上传交强险或标识",
            )
        }
    }

    /**
     * 统一刷新行驶证 or 商业险提示
     *
     * @param fields         必填字段列表
     * @param expiryStr      失效日期字符串，为空或 "0" 时按逻辑处理
     * @param tipView        输出 tip 文本的 TextView
     * @param tipLayout      控制显示隐藏的 LinearLayout
     * @param label          模块名称，用于拼接文案
     * @param missingFieldsTip 在字段缺失且未生效时显示的提示，可空
     * @param showSimpleTip  为 false 时只检查有效期
     */
    private fun updateTip(
        fields: List<String>,
        expiryStr: String?,
        tipView: TextView?,
        tipLayout: ViewGroup?,
        label: String,
        missingFieldsTip: String?,
        showSimpleTip: Boolean = true,
    ) {
        // 判断必填字段是否都填满
        val allFilled = fields.all { !it.isNullOrEmpty() }
        // 判断有效期是否有效（非 0）
        val hasExpiry = !expiryStr.isNullOrEmpty() && expiryStr != "0"
        // Example: insurance with an image url but an empty amount shows missingFieldsTip. With
        // both filled and an expiry ten days away it shows 即将过期. Forty days away it hides the row.
        // An expiry of "0" with everything filled also hides the row.
        var message: String? = missingFieldsTip

        // 字段全填满且有有效期，或不显示缺失提示时，只检查有效期
        if ((allFilled && hasExpiry) || !showSimpleTip) {
            // Every caller keeps showSimpleTip at its default of true, so this branch runs only
            // when all fields are filled and an expiry exists.
            if (hasExpiry) {
                val days = calcDaysUntil(expiryStr ?: "")
                message = when {
                    days == null -> ""
                    days < 0     -> "${label}已过期，请重传图片并修改有效期"
                    days <= 30    -> "${label}即将过期，请重传图片并修改有效期"
                    else          -> ""
                }
            } else {
                message = ""
            }
        } else {
            // 否则显示缺失提示
            message = missingFieldsTip ?: "请补充填写${label}信息"
        }

        // 最终显示
        val finalMessage = message ?: ""
        if (finalMessage.isEmpty()) {
            tipLayout?.gone()
        } else {
            tipLayout?.visible()
            tipView?.text = finalMessage
        }
    }


    private fun isAllPicturesUploaded(): Boolean {
        val pictureViews = arrayOf(
            findViewById<UploadImgContainerView>(R.id.idVehicleFrontUc1),
            findViewById<UploadImgContainerView>(R.id.idVehicleFrontUc2),
            findViewById<UploadImgContainerView>(R.id.idVehicleLeftUc),
            findViewById<UploadImgContainerView>(R.id.idVehicleRightUc),
            findViewById<UploadImgContainerView>(R.id.idVehicleBaodan),
            findViewById<UploadImgContainerView>(R.id.idXingshiFrontUc),
            findViewById<UploadImgContainerView>(R.id.idXingshiBackUc),
        )

        // Covers all seven vehicle photo containers, the same set cancelled in onDestroy.
        return UploadImgContainerView.allUploadsComplete(*pictureViews)
    }

    /**
     * 验证所有必填字段是否已填写
     */
    private fun validateFields(vehicle: VehicleInfo?) {
        // 车牌号
        if (vehicle?.plateNumber.isNullOrEmpty()) {
            // Fields are checked in screen order, and the first gap is toasted before returning. A
            // null vehicle fails the first check.
            ToastUtils.show("请填写车牌号")
            return
        }

        // 车型信息
        if (vehicle?.vehicleTypeCode.isNullOrEmpty()) {
            ToastUtils.show("请填写车型信息")
            return
        }

        // 车长信息
        if (vehicle?.vehicleLengthCode.isNullOrEmpty()) {
            ToastUtils.show("请填写车厢长信息")
            return
        }

        // 吨位信息
        if (vehicle?.tonnageCode.isNullOrEmpty()) {
            ToastUtils.show("请填写吨位信息")
            return
        }

        // 行驶证图片
        if (vehicle?.xsFrontImgUrl.isNullOrEmpty() || vehicle?.xsBackImgUrl.isNullOrEmpty()) {
            ToastUtils.show("请上传行驶证")
            return
        }

        // 行驶证有效期
        if ((vehicle?.xsValidPeriod ?: 0) == 0) {
            // A null or 0 expiry both count as missing.
            ToastUtils.show("请填写行驶证截止日期")
            return
        }

        // 车辆照片
        if (vehicle?.vehicleFrontImgUrl.isNullOrEmpty() ||
            vehicle?.vehicleBackImgUrl.isNullOrEmpty() ||
            vehicle?.vehicleLeftImgUrl.isNullOrEmpty() ||
            vehicle?.vehicleRightImgUrl.isNullOrEmpty()
        ) {
            ToastUtils.show("请上传车辆照片")
            return
        }

        // 保险单
        if (vehicle?.insuranceImgUrl.isNullOrEmpty()) {
            ToastUtils.show("请上传车辆商业险保险单")
            return
        }

        // 保险单有效期
        if ((vehicle?.insuranceValidPeriod ?: 0) == 0) {
            ToastUtils.show("请填写车辆商业险保险单截止日期")
            return
        }

        // 保险金额
        if (vehicle?.insuranceAmount.isNullOrEmpty()) {
            ToastUtils.show("请填写车辆商业险保险单保额")
            return
        }

        // When every listed field is filled but isCompleted is still false, a generic message is
        // shown instead of a specific one.
        if (vehicle != null && !vehicle.isCompleted) {
                ToastUtils.show("当前还有信息未填写")
        }
    }

    private fun setFieldsEnabled(fields: Array<out EditText>, enabled: Boolean) {
        // Each field's bottom line follows its enabled flag. Fields whose grandparent is not an
        // SFEditTextLayout keep their line.
        for (editText in fields) {
            editText.isEnabled = enabled
            val layout = editText.findEditTextLayout()
            layout?.setBottomLineVisible(enabled)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_vehicle_info

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every RESULT_OK result is treated as a picture pick, whatever the request code.
        if(resultCode == Activity.RESULT_OK){
            val pic = data?.getSerializableExtra("picType") as PicType
            val path = data?.getStringExtra("imgPath") ?: ""
            onPictureResult(pic, path)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // These are the same seven containers that isAllPicturesUploaded checks.
        findViewById<UploadImgContainerView>(R.id.idVehicleFrontUc1).cancelUpload()
        findViewById<UploadImgContainerView>(R.id.idVehicleFrontUc2).cancelUpload()
        findViewById<UploadImgContainerView>(R.id.idVehicleLeftUc).cancelUpload()
        findViewById<UploadImgContainerView>(R.id.idVehicleRightUc).cancelUpload()
        findViewById<UploadImgContainerView>(R.id.idVehicleBaodan).cancelUpload()
        findViewById<UploadImgContainerView>(R.id.idXingshiFrontUc).cancelUpload()
        findViewById<UploadImgContainerView>(R.id.idXingshiBackUc).cancelUpload()
    }


    private class SubmitAuditSuccessHandler(private val activity: VehicleInfoActivity) : (BaseResponseModel<Any>) -> Unit {
        /**
         * The tracker is refreshed and 103 is posted before finishing, so PersonInfoActivity,
         * which finishes on 103, closes along with this page.
         */
        override fun invoke(response: BaseResponseModel<Any>) {
            ToastUtils.show("提交审核成功")
            StatusTracker.refresh()
            AppEventDispatcher.post(103)
            activity.finish()
        }
    }

    private object ToastErrorHandler : (Int, String) -> Unit {
        /**
         * The error code is ignored and only the message is toasted.
         */
        override fun invoke(code: Int, errorMsg: String) {
            ToastUtils.show(errorMsg)
        }
    }

    private class ShowLoadingAction(private val activity: VehicleInfoActivity) : () -> Unit {
        /**
         * Shows this activity's loading indicator when invoked.
         */
        override fun invoke() {
            activity.showLoading()
        }
    }

    private object NoOpAction : () -> Unit {
        /**
         * Does nothing when invoked.
         */
        override fun invoke() {}
    }

    private object EmptyAction : () -> Unit {
        /**
         * Does nothing when invoked.
         */
        override fun invoke() {}
    }
}
