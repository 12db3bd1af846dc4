/*
 * Runs the personal-information step of driver registration: name, ID number, intended city, ID
 * card and driving licence photos with their start dates and validity, and an optional freight
 * qualification certificate. Edits go first into the activity's own formData. Before any submit or
 * hand-off they are copied into the shared StatusTracker.instance.form, because submitVerifyInfo
 * and verifyIdentityThen read only that shared copy. The pageType extra chooses the layout: fresh
 * input, read-only, read-then-edit or edit. Suppliers submit straight from this page, other
 * drivers continue to VehicleInfoActivity, and an event with code 103 closes the page.
 */
package com.evrario.mtms.modules.userCenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.DialogButtonStyle
import com.evrario.lib.nxdesign.dialog.DialogFactory
import com.evrario.mtms.R
import com.evrario.mtms.base.BaseActivity2
import com.evrario.mtms.base.BaseTitleView
import com.evrario.mtms.base.ContainerActivity
import com.evrario.mtms.config.StatusTracker
import com.evrario.mtms.config.toUploadVehicleInfo
import com.evrario.mtms.event.BusEvent
import com.evrario.mtms.model.CityInfo
import com.evrario.mtms.model.DriverType
import com.evrario.mtms.model.TrueUserInfo
import com.evrario.mtms.model.UploadVehicleInfo
import com.evrario.mtms.modules.userCenter.dialog.DatePickerDialog
import com.evrario.mtms.modules.userCenter.dialog.OptionItem
import com.evrario.mtms.modules.userCenter.dialog.ValidPeriodDialog
import com.evrario.mtms.modules.userCenter.dialog.ValidPeriodFormatter
import com.evrario.mtms.modules.userCenter.dialog.ValidPeriodModel
import com.evrario.mtms.modules.userCenter.dialog.ValidPeriodType
import com.evrario.mtms.modules.userCenter.fragment.CitySelectFragment
import com.evrario.mtms.network.task.CitySameCheckTask
import com.evrario.mtms.network.task.VerifyInfoSubmitTask
import com.evrario.mtms.pass.AccountManager
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.utils.NetworkRequester
import com.evrario.mtms.util.TextViewUtils
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.util.onSafeClick
import com.evrario.mtms.utils.addTextChangedCallback
import com.evrario.mtms.utils.DateFormatUtils
import com.evrario.mtms.utils.toSubmitValue
import com.evrario.mtms.widgets.widget.InfoRegView
import com.evrario.mtms.widgets.widget.SFEditTextLayout
import com.evrario.mtms.widgets.widget.UploadImgContainerView
import com.miravio.pass.ui.view.QuickDelEditView
import lib.ui.common.ext.gone
import lib.ui.common.ext.visible
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar
import com.evrario.mtms.base.BaseActivity
import com.evrario.mtms.event.AppEventDispatcher
import com.evrario.mtms.model.SuccessModel
import com.evrario.mtms.network.task.BaseResponseModel
import com.evrario.lib.nxdesign.dialog.NXDialog
/**
 * 个人信息注册页面
 */
class PersonInfoActivity : BaseActivity2() {

    // 表单数据
    val formData = RegisterFormData()
    
    // 页面类型
    private var pageType: PageType = PageType.INPUT
    
    // 选中的城市
    private var selectedCity: CityInfo? = null

    override fun getLayoutId(): Int = R.layout.activity_person_info

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // A missing extra, or one that is not a PageType, falls back to INPUT. initPageTypeUI,
        // fillFormData and both back handlers branch on this value, so it has to be set before
        // initView runs.
        pageType = intent.getSerializableExtra("pageType") as? PageType ?: PageType.INPUT
    }

    /**
     * fillFormData runs after the text watchers and the page-type click handlers are installed, so
     * those are already in place when stored values are pushed into the views.
     */
    override fun initView() {
        // 设置标题为基本信息
        setBasicInfoTitle()
        
        // 初始化输入框
        initInputFields()
        
        // 根据页面类型设置界面和事件
        initPageTypeUI()
        
        // 填充表单数据
        fillFormData()
        
        // 初始化点击事件
        initClickListeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        
        // 图片选择返回
        if (resultCode == Activity.RESULT_OK) {
            // Every RESULT_OK result is read as an image pick whatever the request code. The city
            // selector answers with RESULT_CITY_SELECTED rather than RESULT_OK, so it never reaches
            // this branch.
            val picType = data?.getSerializableExtra("picType") as PicType
            val imgPath = data.getStringExtra("imgPath") ?: ""
            handleImagePicked(picType, imgPath)
        }

        // 城市选择返回
        if (requestCode == 24578 && resultCode == CitySelectFragment.RESULT_CITY_SELECTED) {
            // Request code 24578 is the one openCitySelector passes, so only the city picker's
            // answer reaches this branch. A null city leaves both code and name as empty strings,
            // the same state validateForm reports as no city chosen.
            selectedCity = data?.getSerializableExtra("selectedCity") as? CityInfo
            formData.intendedCityCode = selectedCity?.code ?: ""
            formData.intendedCityName = selectedCity?.name ?: ""
            findViewById<SFEditTextLayout>(R.id.stlCity)?.setText(selectedCity?.name)
            // CitySameTipCallback shows the server's reason when the city is refused.
            checkCityAllowed(selectedCity)
        }
    }

    override fun onBackPressed() {
        // Only a fresh INPUT page asks before leaving, and only its confirm button clears the
        // shared tracker. Every other type, EDITTOINPUT included, closes at once.
        when (pageType) {
            PageType.INPUT -> showExitConfirmDialog()
            else -> super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // These are the same five containers that allImagesUploaded checks and that setImages or
        // handleImagePicked configure.
        findViewById<UploadImgContainerView>(R.id.idCardFrontUc).cancelUpload()
        findViewById<UploadImgContainerView>(R.id.idCardBackUc).cancelUpload()
        findViewById<UploadImgContainerView>(R.id.idJiashiFrontUc).cancelUpload()
        findViewById<UploadImgContainerView>(R.id.idJiashiBackUc).cancelUpload()
        findViewById<UploadImgContainerView>(R.id.certificateUpUc).cancelUpload()
    }

    @Subscribe
    override fun onReceiveMessage(event: BusEvent) {
        super.onReceiveMessage(event)
        // Code 103 is the code SubmitAuditSuccessHandler posts after a successful submit, both
        // here and in VehicleInfoActivity. When the vehicle step submits, this page closes as
        // well.
        if (event.code == 103) {
            finish()
        }
    }

    // ==================== 私有方法：UI初始化 ====================

    /**
     * 设置基本信息标题
     */
    private fun setBasicInfoTitle() {
        getNavigationBar()?.apply {
            setTitle("基本信息")
        }
    }

    /**
     * 初始化输入框
     */
    private fun initInputFields() {
        // 姓名输入
        findViewById<QuickDelEditView>(R.id.etName).addTextChangedCallback { editable ->
            formData.name = editable.toString()
        }

        // 身份证号输入
        findViewById<QuickDelEditView>(R.id.etIdCard).addTextChangedCallback { editable ->
            formData.idCardNumber = editable.toString()
        }

        // 设置日期选择器显示文本
        setDatePickerHints()
    }

    /**
     * 设置日期选择器提示文本
     */
    private fun setDatePickerHints() {
        findViewById<SFEditTextLayout>(R.id.stlIdCardTime)?.apply {
            hintTextViewSmall?.text = "身份证有效期"
            hintTextViewBig?.text = "请填写开始日期"
        }
        
        findViewById<SFEditTextLayout>(R.id.stlJiashiTime)?.apply {
            hintTextViewSmall?.text = "驾驶证有效期"
            hintTextViewBig?.text = "请填写开始日期"
        }
        
        findViewById<SFEditTextLayout>(R.id.stlIdCardLengthTime)?.apply {
            hintTextViewSmall?.text = "有效期"
            hintTextViewBig?.text = "请选择有效期"
        }
        
        findViewById<SFEditTextLayout>(R.id.stlJiashiLengthTime)?.apply {
            hintTextViewSmall?.text = "有效期"
            hintTextViewBig?.text = "请选择有效期"
        }
        
        findViewById<SFEditTextLayout>(R.id.certificateTextLayout)?.apply {
            hintTextViewBig?.text = "请选择截止日期"
            hintTextViewSmall?.text = "司机货运从业资格证有效期至"
        }
    }

    /**
     * 根据页面类型初始化界面
     */
    private fun initPageTypeUI() {
        // Any other PageType value falls into the empty branch and keeps the layout as inflated.
        when (pageType) {
            PageType.INPUT, PageType.EDITTOINPUT -> setupInputMode()
            PageType.READONLY -> setupReadOnlyMode()
            PageType.READANDEDIT -> setupReadAndEditMode()
            else -> {}
        }
    }

    /**
     * 设置输入模式UI
     */
    private fun setupInputMode() {
        // 显示底部信息布局
        findViewById<LinearLayout>(R.id.llInfoBottom)?.visible()
        
        // 显示有效期输入框
        findViewById<SFEditTextLayout>(R.id.stlIdCardLengthTime)?.visible()
        findViewById<SFEditTextLayout>(R.id.stlJiashiLengthTime)?.visible()
        
        // 根据用户类型显示不同按钮文本
        val driverType = AccountManager.getDriverInfo()?.type
        // Suppliers have no vehicle step. The step indicator is hidden and the button reads as a
        // submit, which matches initClickListeners: it calls submitVerifyInfo directly for
        // suppliers instead of opening VehicleInfoActivity.
        if (DriverType.Supplier == driverType) {
            findViewById<InfoRegView>(R.id.infoRegV)?.gone()
            findViewById<TextView>(R.id.tvGoNext)?.text = "提交审核"
        } else {
            findViewById<InfoRegView>(R.id.infoRegV)?.visible()
            findViewById<TextView>(R.id.tvGoNext)?.text = "下一步"
        }
        
        // 清空标题右侧文字
        getNavigationBar().apply {
            setRightText("")
        }
        
        // 显示错误信息布局
        findViewById<LinearLayout>(R.id.llErrorInfo)?.visible()
        
        // 设置日期选择点击事件
        setFieldClickListeners(true)
        
        // 设置城市选择
        findViewById<SFEditTextLayout>(R.id.stlCity)?.setOnClickListener {
            openCitySelector()
        }

        findViewById<TextView>(R.id.tvTitle)?.gone()
    }

    /**
     * 设置只读模式UI
     */
    private fun setupReadOnlyMode() {
        // The read-only view hides the two validity pickers, the step indicator, the error area
        // and the bottom bar. It then disables all eight text fields and removes the click
        // handlers, so nothing on the page can change formData.
        findViewById<SFEditTextLayout>(R.id.stlIdCardLengthTime)?.gone()  //身份证有效期时间 选择框
        findViewById<SFEditTextLayout>(R.id.stlJiashiLengthTime)?.gone()   //驾驶证有效期时间 选择框

        findViewById<TextView>(R.id.tvTitle)?.visible()
        findViewById<LinearLayout>(R.id.llErrorInfo)?.gone()
        findViewById<InfoRegView>(R.id.infoRegV)?.gone()
        findViewById<LinearLayout>(R.id.llInfoBottom)?.gone()
        
        // 禁用所有输入框
        val fields = arrayOf(
            R.id.etName, R.id.etIdCard, R.id.etCity, R.id.etJiashiTime,
            R.id.etJiashiLengthTime, R.id.etIdCardTime, R.id.etIdCardLengthTime, R.id.certificateEditView
        )
        // findSfLayout goes two parents up. A field whose grandparent is not an SFEditTextLayout
        // is still disabled but keeps its bottom line.
        fields.forEach { fieldId ->
            findViewById<QuickDelEditView>(fieldId).apply {
                isEnabled = false
                findSfLayout()?.setBottomLineVisible(false)
            }
        }
        
        // 取消日期选择点击事件
        setFieldClickListeners(false)
        
        // 设置标题
        getNavigationBar().apply {
            setTitle("")
            setRightText("")
        }
    }

    /**
     * 设置可读可编辑模式UI
     */
    private fun setupReadAndEditMode() {
        // This is the same lock-down as setupReadOnlyMode. The only difference is the navigation
        // bar, whose right-hand text offers the switch into editing.
        findViewById<SFEditTextLayout>(R.id.stlIdCardLengthTime)?.gone()  //身份证有效期时间 选择框
        findViewById<SFEditTextLayout>(R.id.stlJiashiLengthTime)?.gone()   //驾驶证有效期时间 选择框

        findViewById<TextView>(R.id.tvTitle)?.visible()
        findViewById<LinearLayout>(R.id.llErrorInfo)?.gone()
        findViewById<InfoRegView>(R.id.infoRegV)?.gone()
        findViewById<LinearLayout>(R.id.llInfoBottom).gone()
        
        // 禁用所有输入框
        val fields = arrayOf(
            R.id.etName, R.id.etIdCard, R.id.etCity, R.id.etJiashiTime,
            R.id.etJiashiLengthTime, R.id.etIdCardTime, R.id.etIdCardLengthTime, R.id.certificateEditView
        )
        fields.forEach { fieldId ->
            findViewById<QuickDelEditView>(fieldId).apply {
                isEnabled = false
                findSfLayout()?.setBottomLineVisible(false)
            }
        }
        
        // 取消日期选择点击事件
        setFieldClickListeners(false)
        
        // 设置标题和右侧按钮
        getNavigationBar()?.apply {
            setTitle("")
            setRightText("修改信息")
            // Tapping the right-hand text turns the page into EDITTOINPUT. From then on, the back
            // key and the left button close without the exit dialog, and setEditMode rebuilds the
            // editable layout.
            setRightClickListener {
                pageType = PageType.EDITTOINPUT
                setEditMode()
            }
        }
    }

    /**
     * 获取SFEditTextLayout
     */
    private fun EditText.findSfLayout(): SFEditTextLayout? {
        // Assumes each EditText sits two levels inside its SFEditTextLayout. Returns null when
        // either parent is missing or the grandparent is some other view type.
        return this.parent?.parent as? SFEditTextLayout
    }

    /**
     * 启用或禁用输入框
     */
    private fun setEditTextsEnabled(texts: Array<EditText>, enabled: Boolean) {
        // The bottom line follows the enabled flag, so enabling a field also shows its underline
        // and disabling hides it.
        texts.forEach { text ->
            text.isEnabled = enabled
            text.findSfLayout()?.setBottomLineVisible(enabled)
        }
    }

    /**
     * 设置字段点击事件
     */
    private fun setFieldClickListeners(enable: Boolean) {
        // Only the date, validity and certificate fields are wired here; the city field gets its
        // handler in setupInputMode or setEditMode. The disabling branch also clears the city and
        // ID-number layouts, so a locked page has no active picker at all.
        if (enable) {
            // 设置日期选择点击事件
            findViewById<SFEditTextLayout>(R.id.stlJiashiTime)?.onSafeClick {
                showStartDatePicker(formData.driverStartDate, SecondCertificateTypeSelected(this)) // 更新驾驶证日期
            }

            findViewById<SFEditTextLayout>(R.id.stlJiashiLengthTime)?.onSafeClick {
                showValidPeriodDialog(formData.driverValidYears, ValidPeriodType.DriverLicense, SecondCertificateValidPeriodSelected(this))
            }

            findViewById<SFEditTextLayout>(R.id.stlIdCardTime)?.onSafeClick {
                showStartDatePicker(formData.idCardStartDate, FirstCertificateTypeSelected(this)) // 更新身份证日期
            }

            findViewById<SFEditTextLayout>(R.id.stlIdCardLengthTime)?.onSafeClick {
                showValidPeriodDialog(formData.idCardValidYears, ValidPeriodType.IdCard, FirstCertificateValidPeriodSelected(this))
            }

            findViewById<SFEditTextLayout>(R.id.certificateTextLayout)?.setOnClickListener { openCertificateDatePickerOnClick() }

        } else {
            // 取消所有点击事件
            findViewById<SFEditTextLayout>(R.id.stlCity)?.setOnClickListener(null)
            findViewById<SFEditTextLayout>(R.id.stlIdCard)?.setOnClickListener(null)
            findViewById<SFEditTextLayout>(R.id.stlIdCardLengthTime)?.setOnClickListener(null)
            findViewById<SFEditTextLayout>(R.id.stlJiashiTime)?.setOnClickListener(null)
            findViewById<SFEditTextLayout>(R.id.stlJiashiLengthTime)?.setOnClickListener(null)
            findViewById<SFEditTextLayout>(R.id.certificateTextLayout)?.setOnClickListener(null)
        }
    }

    /**
     * 初始化点击事件
     */
    private fun initClickListeners() {
        // 返回按钮
        getNavigationBar().setLeftClickListener {
            // Mirrors onBackPressed, so the toolbar back button and the system back key act the
            // same for each page type.
            when (pageType) {
                PageType.INPUT -> showExitConfirmDialog()
                else -> finish()
            }
        }

        // 下一步按钮
        findViewById<TextView>(R.id.tvGoNext)?.onSafeClick {
            // No data leaves the page until every photo container reports its upload as complete.
            if (!allImagesUploaded()) {
                ToastUtils.show("请等待图片上传成功")
                return@onSafeClick
            }
            // The copy has to come before isDirty is read and before submitVerifyInfo or
            // verifyIdentityThen run, because all three look only at StatusTracker.instance.form.
            // When isDirty is false, nothing is sent: validateForm only toasts the first missing
            // item.
            StatusTracker.instance.form.copyFrom(formData)
            if (StatusTracker.instance.form.isDirty) {
                val driverType = AccountManager.getDriverInfo()?.type
                if (DriverType.Supplier == driverType) {
                    submitVerifyInfo()
                    return@onSafeClick
                }
                // An empty vehicle list passes -1, which makes VehicleInfoActivity append a blank
                // entry and edit it. A non-empty list passes 0, the first existing vehicle.
                // Example: no vehicles yet gives -1, one saved vehicle gives 0.
                val vehicleIndex = if (StatusTracker.instance.vehicleList.firstOrNull() == null) -1 else 0
                verifyIdentityThen(VehicleInfoLaunchAction(this@PersonInfoActivity, vehicleIndex))
            } else {
                // 验证表单
                validateForm(StatusTracker.instance.form)
            }
        }
    }

    // ==================== 私有方法：数据处理 ====================

    /**
     * 填充表单数据
     */
    private fun fillFormData() {
        // Every non-INPUT type starts from the saved shared form, copied into formData, the object
        // the watchers and pickers later edit. INPUT starts blank, with placeholder images and
        // with the ID and licence tips hidden.
        if (pageType != PageType.INPUT) {
            formData.copyFrom(StatusTracker.instance.form)
            updateDisplayInfo()
            setFormFields(StatusTracker.instance.form)
            updateDateHints()
            setImages(StatusTracker.instance.form)
        } else {
            updateIdCardAndDriverTips(false)
            setImagesByDefault()
        }
    }

    /**
     * Each container shows the uploaded Url when there is one and otherwise the Origin value.
     * needReLoadUrl is true exactly when the Url is empty, that is, when only the Origin value is
     * available.
     */
    private fun setImages(data: RegisterFormData) {
        // 身份证正面
        findViewById<UploadImgContainerView>(R.id.idCardFrontUc).configure(
            this,
            picRes = R.drawable.img_shenfenz_zhengmian,
            desc = "身份证正面",
            imgUrl = if (data.idCardFrontUrl.isNotEmpty()) data.idCardFrontUrl else data.idCardFrontOrigin,
            pageStatusType = pageType,
            picType = PicType.IDCARDFRONT,
            needReLoadUrl = data.idCardFrontUrl.isEmpty()
        )

        // 身份证背面
        findViewById<UploadImgContainerView>(R.id.idCardBackUc).configure(
            this,
            picRes = R.drawable.img_shenfenzheng_beimian,
            desc = "身份证背面",
            imgUrl = if (data.idCardBackUrl.isNotEmpty()) data.idCardBackUrl else data.idCardBackOrigin,
            pageStatusType = pageType,
            picType = PicType.IDCARDBACK,
            needReLoadUrl = data.idCardBackUrl.isEmpty()
        )

        // 驾驶证正页
        findViewById<UploadImgContainerView>(R.id.idJiashiFrontUc).configure(
            this,
            picRes = R.drawable.img_jiashizheng_zhengye,
            desc = "驾驶证正页",
            imgUrl = if (data.driverFrontUrl.isNotEmpty()) data.driverFrontUrl else data.driverFrontOrigin,
            pageStatusType = pageType,
            picType = PicType.JIASHIZHENGFRONT,
            needReLoadUrl = data.driverFrontUrl.isEmpty()
        )

        // 驾驶证副页
        findViewById<UploadImgContainerView>(R.id.idJiashiBackUc).configure(
            this,
            picRes = R.drawable.img_jiashizheng_fuye,
            desc = "驾驶证副页",
            imgUrl = if (data.driverBackUrl.isNotEmpty()) data.driverBackUrl else data.driverBackOrigin,
            pageStatusType = pageType,
            picType = PicType.JIASHIZHENGBACK,
            needReLoadUrl = data.driverBackUrl.isEmpty()
        )

        // 司机货运从业资格
        findViewById<UploadImgContainerView>(R.id.certificateUpUc).configure(
            this,
            picRes = R.drawable.img_normal_zigezheng,
            desc = "司机货运从业资格证",
            imgUrl = if (data.qualificationUrl.isNotEmpty()) data.qualificationUrl else data.qualificationOrigin,
            pageStatusType = pageType,
            picType = PicType.QUALIFICATION,
            needReLoadUrl = data.qualificationUrl.isEmpty()
        )
    }

    /**
     * Gives the five containers only their placeholder picture, label and picture type, with no
     * existing image to show.
     */
    private fun setImagesByDefault() {
        // 重置图片上传控件
        // 身份证正面
        findViewById<UploadImgContainerView>(R.id.idCardFrontUc).configure(
            activity = this,
            picRes = R.drawable.img_shenfenz_zhengmian,
            desc = "身份证正面",
            pageStatusType = pageType,
            picType = PicType.IDCARDFRONT
        )

        // 身份证背面
        findViewById<UploadImgContainerView>(R.id.idCardBackUc).configure(
            this,
            picRes = R.drawable.img_shenfenzheng_beimian,
            desc = "身份证背面",
            pageStatusType = pageType,
            picType = PicType.IDCARDBACK
        )

        // 驾驶证正页
        findViewById<UploadImgContainerView>(R.id.idJiashiFrontUc).configure(
            this,
            picRes = R.drawable.img_jiashizheng_zhengye,
            desc = "驾驶证正页",
            pageStatusType = pageType,
            picType = PicType.JIASHIZHENGFRONT
        )

        // 驾驶证副页
        findViewById<UploadImgContainerView>(R.id.idJiashiBackUc).configure(
            this,
            picRes = R.drawable.img_jiashizheng_fuye,
            desc = "驾驶证副页",
            pageStatusType = pageType,
            picType = PicType.JIASHIZHENGBACK
        )

        // 司机货运从业资格
        findViewById<UploadImgContainerView>(R.id.certificateUpUc).configure(
            this,
            picRes = R.drawable.img_normal_zigezheng,
            desc = "司机货运从业资格证",
            pageStatusType = pageType,
            picType = PicType.QUALIFICATION
        )
    }

    /**
     * 更新显示信息
     */
    private fun updateDisplayInfo() {
        updateIdCardAndDriverTips(true)
        
        val city = formData.intendedCityCode
        val cityName = formData.intendedCityName
        // The city is rebuilt from the stored code and name so that openCitySelector can preselect
        // it; the two trailing fields stay null.
        selectedCity = CityInfo(city, cityName, null, null)
    }

    /**
     * 更新身份证和驾驶证提示
     */
    private fun updateIdCardAndDriverTips(canShowTips: Boolean) {
        // Each tip needs both photos' Origin values. With either one missing, the user is asked to
        // complete that document instead of seeing its formatted validity.
        val principalText = if (formData.idCardFrontOrigin.isNotEmpty() && formData.idCardBackOrigin.isNotEmpty()) {
            ValidPeriodFormatter.formatWithLabel(formData.idCardStartDate, formData.idCardValidYears, "身份证")
        } else {
            "请补充填写身份证信息"
        }
        
        val jiaShiText = if (formData.driverFrontOrigin.isNotEmpty() && formData.driverBackOrigin.isNotEmpty()) {
            ValidPeriodFormatter.formatWithLabel(formData.driverStartDate, formData.driverValidYears, "驾驶证")
        } else {
            "请补充填写驾驶证信息"
        }

        // 司机货运从业资格
        val qualificationTexts = listOf(formData.qualificationOrigin)
        
        // needDisplay is true only when needsQualification is exactly true, so a null flag counts
        // as "not required" and showValidityTip judges only the expiry date.
        showValidityTip(qualificationTexts, formData.qualificationExpiry?.toString(), findViewById<TextView>(R.id.certificateTipTv), findViewById<LinearLayout>(R.id.certificateTipLl), "司机货运从业资格证",formData.needsQualification == true ,"注册司机驾驶车辆长度大于6米时填写")

        findViewById<TextView>(R.id.idCardTipTv)?.let { TextViewUtils.setTextOrHide(it, principalText) }
        findViewById<TextView>(R.id.jiaShiTipTv)?.let { TextViewUtils.setTextOrHide(it, jiaShiText) }
        // With canShowTips false, the ID and licence tips are computed and then hidden again; this
        // is how INPUT and edit mode keep them out of sight. The certificate tip is not affected.
        if (!canShowTips) {
            findViewById<TextView>(R.id.idCardTipTv)?.gone()
            findViewById<TextView>(R.id.jiaShiTipTv)?.gone()
        }
    }

    /**
     * 更新日期提示
     */
    private fun updateDateHints(types: Int = 0) {
        // types == 0: update all
        // types == 1: update ID card
        // types == 2: update driver license
        // types == 3: update certificate end date
        
        // 身份证
        if (types == 0 || types == 1) {
            findViewById<SFEditTextLayout>(R.id.stlIdCardLengthTime)?.setText(formatValidityText(formData.idCardValidYears))
            // A start date of 0 means none has been picked, so the start field keeps its hint. The
            // validity field above is always written through formatValidityText.
            if (formData.idCardStartDate != 0) {
                findViewById<SFEditTextLayout>(R.id.stlIdCardTime)?.setText(ValidPeriodFormatter.format(formData.idCardStartDate, formData.idCardValidYears))
            }
        }
        
        // 驾驶证
        if (types == 0 || types == 2) {
            findViewById<SFEditTextLayout>(R.id.stlJiashiLengthTime)?.setText(formatValidityText(formData.driverValidYears))
            if (formData.driverStartDate != 0) {
                findViewById<SFEditTextLayout>(R.id.stlJiashiTime)?.setText(ValidPeriodFormatter.format(formData.driverStartDate, formData.driverValidYears))
            }
        }
        
        // 司机货运从业资格
        if (types == 0 || types == 3) {
            val qualificationTexts = listOf(formData.qualificationOrigin)
            showValidityTip(qualificationTexts, formData.qualificationExpiry?.toString(), findViewById(R.id.certificateTipTv), findViewById<LinearLayout>(R.id.certificateTipLl), "司机货运从业资格证", formData.needsQualification == true,"注册司机驾驶车辆长度大于6米时填写")
        }
    }

    /**
     * "有效期至"提示
     * - 如果已过期：显示"已过期，请重传图片并修改有效期"
     * - 30天内到期：显示"即将过期，请重传图片并修改有效期"
     */
    private fun showValidityTip(
        images: List<String?>,
        textValidDate: String?,
        tvTipText: TextView?,
        llTipContainer: ViewGroup?,
        labelPrefix: String,
        needDisplay: Boolean,
        noContent: String?
    ) {
        val missingImages = images.any { it.isNullOrEmpty() }
        val hasValidDate = !textValidDate.isNullOrEmpty() && textValidDate != "0"
        // The expiry date alone is judged when both the photo and a date exist, or when the
        // certificate is not required; a date of "0" counts as none. Not required with no date
        // shows the noContent text. Required with no photo or no date shows 请补充填写…信息. A date ten
        // days ahead shows 即将过期, one forty days ahead hides the tip.
        val shouldShow: String = if ((!missingImages && hasValidDate) || !needDisplay) {
            if (!textValidDate.isNullOrEmpty() && textValidDate != "0") {
                val days = parseExpiryDays(textValidDate)
                days?.let {
                    when {
                        it < 0 -> "${labelPrefix}已过期，请重传图片并修改有效期"
                        it <= 30 -> "${labelPrefix}即将过期，请重传图片并修改有效期"
                        else -> ""
                    }
                } ?: ""
            } else {
                noContent ?: ""
            }
        } else {
            "请补充填写${labelPrefix}信息"
        }
        // An empty message hides the whole tip row, so the text view is only written when there is
        // something to show.
        if (shouldShow.isEmpty()) {
            llTipContainer?.gone()
        } else {
            llTipContainer?.visible()
            tvTipText?.text = shouldShow
        }
    }
    /**
     * Returns the whole days left on the certificate, or null when the text does not parse with
     * the yyyyMMdd pattern.
     */
    private fun parseExpiryDays(dateYmd: String): Long? {
        val expiry = runCatching {
            val expiryDate = DateFormatUtils.parse(dateYmd, "yyyyMMdd")
            expiryDate
        }.getOrNull() ?: return null
        // The expiry stays valid until 24 hours after the parsed instant, minus one millisecond.
        // Example: now 30 days and 5 hours before that end gives 30, still inside the 30-day
        // warning. Once now passes the end, expiry.time − now is at most −24 hours. Because Long
        // division truncates toward zero, an expired certificate always yields −1 or lower.
        val endOfExpiryDay = expiry.time + 24 * 60 * 60 * 1000L - 1
        val now = System.currentTimeMillis()
        return if (now > endOfExpiryDay) {
            (expiry.time - now) / (24 * 60 * 60 * 1000L)
        } else {
            (endOfExpiryDay - now) / (24 * 60 * 60 * 1000L)
        }
    }

    private fun setFormFields(data: RegisterFormData) {
        // 基本信息
        findViewById<SFEditTextLayout>(R.id.stlName)?.setText(data.name)
        findViewById<SFEditTextLayout>(R.id.stlIdCard)?.setText(data.idCardNumber)

        // 意向城市
        findViewById<SFEditTextLayout>(R.id.stlCity)?.setText(data.intendedCityName)

        // 截止日期
        val qualEnd = data.qualificationExpiry
        // A null or 0 expiry shows as an empty field; any other value is shown as its raw number.
        findViewById<SFEditTextLayout>(R.id.certificateTextLayout)?.let { certificate ->
            if (qualEnd == null || qualEnd == 0) {
                certificate.setText("")
            } else {
                certificate.setText(qualEnd.toString())
            }
        }
    }

    /**
     * 打开证件截止日期选择器
     */
    private fun openCertificateDatePickerOnClick() {
        showCertificateEndDatePicker()
    }

    /**
     * 显示证书截止日期选择器
     */
    private fun showCertificateEndDatePicker() {
        val (minDate, maxDate) = defaultValidRange()
        // The preselection comes from formData, which holds the latest choice.
        val selected = formData.qualificationExpiry?.let { OptionItem.fromValue(it) }
        val dialog = DatePickerDialog.newInstance(
            title = "请选择截止日期",
            minDate = minDate,
            maxDate = maxDate,
            selected = selected
        ) {
            // The picked item's code becomes the expiry, and a null result clears it. Only tip
            // type 3 is refreshed, so the ID and licence fields are left alone.
            val code = it?.code
            formData.qualificationExpiry = code
            findViewById<SFEditTextLayout>(R.id.certificateTextLayout)?.setText(code?.toString())
            updateDateHints(3) // Update certificate hints
        }
        DensityUtils.showDialog(this, dialog)
    }

    // ==================== 私有方法：事件处理 ====================

    /**
     * 处理图片选择
     */
    private fun handleImagePicked(picType: PicType, imgPath: String) {
        // Each picture type maps to its own container and its own pair of formData fields. The
        // container is reconfigured in INPUT mode with the picked file, and its callback later
        // stores the origin and url. Any other type falls into the empty branch.
        when (picType) {
            PicType.IDCARDFRONT -> {
                findViewById<UploadImgContainerView>(R.id.idCardFrontUc).let { container ->
                    container.configure(this, pageStatusType = PageType.INPUT, fileName = imgPath, uploadCallback = { origin, url ->
                        formData.idCardFrontOrigin = origin
                        formData.idCardFrontUrl = url
                    }, picType = picType)
                }
            }
            PicType.IDCARDBACK -> {
                findViewById<UploadImgContainerView>(R.id.idCardBackUc).let { container ->
                    container.configure(this, pageStatusType = PageType.INPUT, fileName = imgPath, uploadCallback = { origin, url ->
                        formData.idCardBackOrigin = origin
                        formData.idCardBackUrl = url
                    }, picType = picType)
                }
            }
            PicType.JIASHIZHENGFRONT -> {
                findViewById<UploadImgContainerView>(R.id.idJiashiFrontUc).let { container ->
                    container.configure(this, pageStatusType = PageType.INPUT, fileName = imgPath, uploadCallback = { origin, url ->
                        formData.driverFrontOrigin = origin
                        formData.driverFrontUrl = url
                    }, picType = picType)
                }
            }
            PicType.JIASHIZHENGBACK -> {
                findViewById<UploadImgContainerView>(R.id.idJiashiBackUc).let { container ->
                    container.configure(this, pageStatusType = PageType.INPUT, fileName = imgPath, uploadCallback = { origin, url ->
                        formData.driverBackOrigin = origin
                        formData.driverBackUrl = url
                    }, picType = picType)
                }
            }
            PicType.QUALIFICATION -> {
                findViewById<UploadImgContainerView>(R.id.certificateUpUc).let { container ->
                    container.configure(this, pageStatusType = PageType.INPUT, fileName = imgPath, uploadCallback = { origin, url ->
                        formData.qualificationOrigin = origin
                        formData.qualificationUrl = url
                    }, picType = picType)
                }
            }
            else -> {}
        }
    }

    /**
     * 开始日期选择
     */
    private fun showStartDatePicker(currentValue: Int, onSelected: (OptionItem?) -> Unit) {
        // Start dates run from 1 January 1970 (keeping today's time of day) up to the current
        // moment, so a future start cannot be picked.
        val minDate = Calendar.getInstance().apply {
            set(Calendar.YEAR, 1970)
            set(Calendar.MONTH, Calendar.JANUARY)
            set(Calendar.DAY_OF_MONTH, 1)
        }
        val currentDate = Calendar.getInstance()
        
        val dialog = DatePickerDialog.newInstance(
            title = "请选择开始日期",
            minDate = minDate,
            maxDate = currentDate,
            selected = OptionItem.fromValue(currentValue),
            onSelected = onSelected
        )
        DensityUtils.showDialog(this, dialog)
    }

    /**
     * 格式化有效期文本
     */
    private fun formatValidityText(years: Int): String {
        // The value -1 stands for an open-ended period: -1 gives "长期", and 5 gives "5年".
        return if (years == -1) "长期" else "${years}年"
    }

    /**
     * 显示有效期对话框
     */
    private fun showValidPeriodDialog(currentValue: Int, type: ValidPeriodType, onSelected: (ValidPeriodModel) -> Unit) {
        // The stored years are wrapped in a ValidPeriodModel for preselection. The callback
        // receives the chosen model and writes its time back into formData.
        val dialog = ValidPeriodDialog.newInstance(ValidPeriodModel(currentValue), type, onSelected)
        DensityUtils.showDialog(this, dialog)
    }

    /**
     * 检查城市是否允许注册
     */
    private fun checkCityAllowed(cityInfo: CityInfo?) {
        // A null city sends two empty strings. The reply goes to CitySameTipCallback, which
        // toggles citySameTipTv.
        val cityName = cityInfo?.name ?: ""
        val cityData = cityInfo?.code ?: ""
        NetworkRequester.request(
            this,
            CitySameCheckTask.Params(cityName, cityData),
            CitySameCheckTask::class.java
        ) {
            onSuccess(CitySameTipCallback(this@PersonInfoActivity))
        }
    }

    /**
     * 显示退出确认对话框
     */
    private fun showExitConfirmDialog() {
        DialogFactory.create(this).apply {
            setMessage("信息将不被保存，确认离开？")
            addButton(DialogButton("取消", DialogButtonStyle.Normal, CloseDialogAction))
            // Confirming clears both the local form and the whole shared tracker before finishing,
            // so the next registration starts empty. Cancel only closes the dialog.
            addButton(DialogButton("确定", DialogButtonStyle.Positive) {
                formData.clear()
                StatusTracker.instance.clear()
                finish()
                it.dismiss()
            })
        }.build().show()
    }

    /**
     * 验证表单
     */
    private fun validateForm(data: RegisterFormData) {
        // The checks run in a fixed order and stop at the first gap, toasting one message. The two
        // certificate checks below run only when all of these pass and needsQualification is true.
        // No branch submits anything.
        when {
            data.name.isEmpty() -> {
                ToastUtils.show("请填写姓名")
                return
            }
            data.idCardNumber.isEmpty() -> {
                ToastUtils.show("请填写身份证号")
                return
            }
            data.intendedCityCode.isEmpty() -> {
                ToastUtils.show("请选择意向城市")
                return
            }
            data.idCardFrontOrigin.isEmpty() || data.idCardBackOrigin.isEmpty() -> {
                ToastUtils.show("请上传身份证")
                return
            }
            data.idCardStartDate <= 0 -> {
                ToastUtils.show("请填写身份证有效期")
                return
            }
            data.driverFrontOrigin.isEmpty() || data.driverBackOrigin.isEmpty() -> {
                ToastUtils.show("请上传驾驶证")
                return
            }
            data.driverStartDate <= 0 -> {
                ToastUtils.show("请填写驾驶证有效期")
                return
            }
        }
        if (data.needsQualification == true && data.qualificationOrigin.isEmpty()) {
            ToastUtils.show("请上传司机货运从业资格证")
        }
        if (data.needsQualification == true) {
            val hasQualEnd =
                (data.qualificationExpiry ?: 0) != 0
            if (!hasQualEnd) {
                ToastUtils.show("请填写司机货运从业资格证截止日期")
            }
        }
    }

    private fun defaultValidRange(): Pair<Calendar, Calendar> {
        val now = System.currentTimeMillis()
        val min = Calendar.getInstance().apply { timeInMillis = now }
        // The range runs from now to the same moment ten years later. It bounds the certificate
        // end-date picker.
        val max = Calendar.getInstance().apply { timeInMillis = now }.apply { set(Calendar.YEAR, get(Calendar.YEAR) + 10) }
        return Pair(min, max)
    }

    private fun allImagesUploaded(): Boolean {
        val containers = arrayOf(
            findViewById<UploadImgContainerView>(R.id.idCardFrontUc),
            findViewById<UploadImgContainerView>(R.id.idCardBackUc),
            findViewById<UploadImgContainerView>(R.id.idJiashiFrontUc),
            findViewById<UploadImgContainerView>(R.id.idJiashiBackUc),
            findViewById<UploadImgContainerView>(R.id.certificateUpUc)
        )
        // Covers all five containers, including the optional certificate one.
        return UploadImgContainerView.allUploadsComplete(*containers)
    }

    /**
     * 打开城市选择器
     */
    private fun openCitySelector() {
        val bundle = Bundle()
        // The flag and the current city go to CitySelectFragment. The answer comes back through
        // onActivityResult under the same request code 24578 that is checked there.
        bundle.putBoolean("isFromContainer", true)
        if (selectedCity != null) {
            bundle.putSerializable("selectedCity", selectedCity)
        }
        ContainerActivity.startForResult(this, CitySelectFragment::class.java, 24578, bundle)
    }

    /**
     * 打开城市选择器：增加供应商限制（供应商不可修改）
     */
    private fun openCitySelectorIfAllowed() {
        val driverType = AccountManager.getDriverInfo()?.type
        // Suppliers may not change the city, so for them the tap does nothing.
        if (DriverType.Supplier == driverType) {
            return
        }
        openCitySelector()
    }

    /**
     * 设置成功结果并关闭页面
     */
    private fun finishWithResult() {
        // An empty intent with RESULT_OK tells a caller of launchForResult that the data was
        // submitted.
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    /**
     * 切换为编辑模式
     */
    private fun setEditMode() {
        // Clearing the right-hand text and replacing its handler with an empty one makes the
        // switch into editing one-way.
        getNavigationBar().setRightText("")
        getNavigationBar().setRightClickListener { }
        findViewById<SFEditTextLayout>(R.id.stlIdCardLengthTime)?.visible()
        findViewById<SFEditTextLayout>(R.id.stlJiashiLengthTime)?.visible()
        updateIdCardAndDriverTips(false)

        // 启用所有输入框
        setEditTextsEnabled(
            arrayOf<EditText>(
                findViewById<QuickDelEditView>(R.id.etName),
                findViewById<QuickDelEditView>(R.id.etIdCard),
                findViewById<QuickDelEditView>(R.id.etCity),
                findViewById<QuickDelEditView>(R.id.etIdCardTime),
                findViewById<QuickDelEditView>(R.id.etJiashiTime),
                findViewById<QuickDelEditView>(R.id.etIdCardLengthTime),
                findViewById<QuickDelEditView>(R.id.etJiashiLengthTime),
                findViewById<QuickDelEditView>(R.id.certificateEditView)
            ),
            true
        )
        // 供应商不可修改城市
        if (AccountManager.getDriverInfo()?.type == DriverType.Supplier) {
            // This runs after the general enable, so a supplier's city field ends up disabled
            // while everything else is editable.
            setEditTextsEnabled(arrayOf<EditText>(findViewById<QuickDelEditView>(R.id.etCity)), false)
        }
        // The city field itself never takes typing. A tap on its layout goes through
        // openCitySelectorIfAllowed instead.
        findViewById<QuickDelEditView>(R.id.etCity).isFocusable = false
        findViewById<SFEditTextLayout>(R.id.stlCity)?.setOnClickListener {
            openCitySelectorIfAllowed()
        }
        setFieldClickListeners(true)
        findViewById<LinearLayout>(R.id.llInfoBottom).visible()

        // resetView runs on every photo container so that each photo can be replaced in edit mode.
        findViewById<UploadImgContainerView>(R.id.idCardFrontUc).resetView(this, PicType.IDCARDFRONT)
        findViewById<UploadImgContainerView>(R.id.idCardBackUc).resetView(this, PicType.IDCARDBACK)
        findViewById<UploadImgContainerView>(R.id.idJiashiFrontUc).resetView(this, PicType.JIASHIZHENGFRONT)
        findViewById<UploadImgContainerView>(R.id.idJiashiBackUc).resetView(this, PicType.JIASHIZHENGBACK)
        findViewById<UploadImgContainerView>(R.id.certificateUpUc).resetView(this, PicType.QUALIFICATION)

        findViewById<TextView>(R.id.tvGoNext).text = "保存"
        // In edit mode the button saves instead of moving to the vehicle step. It checks the local
        // formData, copies it into the shared form only when it reports isDirty, and submits
        // through SaveInfoReference. The copy must come before verifyIdentityThen, which compares
        // the shared form's ID number.
        findViewById<TextView>(R.id.tvGoNext)?.onSafeClick {
            if (!allImagesUploaded()) {
                ToastUtils.show("请等待图片上传成功")
                return@onSafeClick
            }
            if (formData.isDirty) {
                StatusTracker.instance.form.copyFrom(formData)
                verifyIdentityThen(SaveInfoReference(this@PersonInfoActivity))
            } else {
                validateForm(formData)
            }
        }
    }

    // 提交审核
    private fun submitVerifyInfo() {
        // Every vehicle in the shared list is converted and sent along. All other parameters come
        // from the shared form, so callers copy formData into it first.
        val vehicles = ArrayList<UploadVehicleInfo>()
        StatusTracker.instance.vehicleList.forEach { uiVehicle ->
            vehicles.add(uiVehicle.toUploadVehicleInfo())
        }

        // Name and ID number go through toSubmitValue. The licence front and back travel as one
        // list, front first.
        val p = VerifyInfoSubmitTask.Parameters(
            StatusTracker.instance.form.name.toSubmitValue(),
            StatusTracker.instance.form.idCardNumber.toSubmitValue(),
            StatusTracker.instance.form.intendedCityCode,
            StatusTracker.instance.form.idCardFrontOrigin,
            StatusTracker.instance.form.idCardBackOrigin,
            arrayListOf(StatusTracker.instance.form.driverFrontOrigin, StatusTracker.instance.form.driverBackOrigin),
            AccountManager.getDriverInfo()?.type?.getType() ?: "",
            vehicles,
            StatusTracker.instance.form.driverStartDate,
            StatusTracker.instance.form.driverValidYears,
            StatusTracker.instance.form.idCardStartDate,
            StatusTracker.instance.form.idCardValidYears,
            StatusTracker.instance.form.qualificationOrigin,
            StatusTracker.instance.form.qualificationExpiry
        )
        showLoading()
        // On success the page finishes with RESULT_OK. On failure ToastErrorHandler shows the
        // server message.
        NetworkRequester.request(this, p, VerifyInfoSubmitTask::class.java) {
            onSuccess { finishWithResult() }
            onFailed(ToastErrorHandler)
            onEnd { hideLoading() }
        }
    }

    private fun verifyIdentityThen(action: () -> Unit) {
        // 获取真实用户信息
        val trueUserInfo: TrueUserInfo? = AccountManager.getDriverInfo()?.trueUserInfo
        val loginIdCard = trueUserInfo?.idCard
        val inputIdCard = StatusTracker.instance.form.idCardNumber
        // A confirmation is asked only when the logged-in account already has an ID number and the
        // form's number differs. Example: account "A" with form "B" shows the dialog; an empty or
        // null account number runs the action at once. Cancel closes the dialog without running
        // it.
        if (!loginIdCard.isNullOrEmpty() && loginIdCard != inputIdCard) {
            DialogFactory.create(this).apply {
                setMessage("审核通过后，将影响本月历史任务结算，请谨慎修改")
                addButton(DialogButton("取消", DialogButtonStyle.Negative, DismissDialogAction))
                addButton(
                    DialogButton("确定", DialogButtonStyle.Positive) {
                        // The action runs before the dialog is dismissed.
                        action()
                        it.dismiss()
                    }
                )
            }.build().show()
        } else {
            action()
        }
    }

    /**
     * 启动器：用于启动PersonInfoActivity
     */
    companion object Launcher {
        
        /**
         * 启动页面（不需要返回结果）
         */
        fun launch(context: Context, pageType:PageType) {
            val intent = Intent(context, PersonInfoActivity::class.java)
            intent.putExtra("pageType", pageType)
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
        
        /**
         * 启动页面（需要返回结果）
         */
        fun launchForResult(activity: Activity, pageType:PageType) {
            val intent = Intent(activity, PersonInfoActivity::class.java)
            intent.putExtra("pageType", pageType)
            // Request code 4353 lets the caller pick out this page's RESULT_OK, sent by
            // finishWithResult, in its onActivityResult.
            activity.startActivityForResult(intent, 4353)
        }
    }


    private class CitySameTipCallback(private val activity: PersonInfoActivity) : (BaseResponseModel<SuccessModel>) -> Unit {
        override fun invoke(response: BaseResponseModel<SuccessModel>) {
            // A response with no data object is handled as success = false.
            val success = response.data?.success ?: false
            if (success) {
                activity.findViewById<TextView>(R.id.citySameTipTv)?.run {
                    gone()
                }
            } else {
                activity.findViewById<TextView>(R.id.citySameTipTv)?.run {
                    TextViewUtils.setTextOrHide(this, response.data?.reason)
                }
            }
        }
    }

    private object DismissDialogAction : (NXDialog) -> Unit {
        /**
         * Closes the dialog and does nothing else; used for the identity-change confirmation.
         */
        override fun invoke(dialog: NXDialog) {
            dialog.dismiss()
        }
    }

    // Closes the dialog first, then runs the given action
    private class DismissThenRunAction(private val action: () -> Unit) : (NXDialog) -> Unit {
        /**
         * The dialog is dismissed before the action runs.
         */
        override fun invoke(dialog: NXDialog) {
            dialog.dismiss()
            action()
        }
    }

    private object CloseDialogAction : (NXDialog) -> Unit {
        /**
         * Closes the dialog and does nothing else; used for the exit confirmation's cancel button.
         */
        override fun invoke(it: NXDialog) {
            it.dismiss()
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

    private class SubmitAuditSuccessHandler(private val activity: PersonInfoActivity) : (BaseResponseModel<Any>) -> Unit {
        /**
         * Posting 103 reaches onReceiveMessage on any open PersonInfoActivity, which finishes it,
         * and this activity then finishes too.
         */
        override fun invoke(response: BaseResponseModel<Any>) {
            ToastUtils.show("提交审核成功")
            AppEventDispatcher.post(103)
            activity.finish()
        }
    }

    private class ShowLoadingAction(private val activity: PersonInfoActivity) : () -> Unit {
        /**
         * Shows the activity's loading indicator when invoked.
         */
        override fun invoke() {
            activity.showLoading()
        }
    }

    private object EmptyAction : () -> Unit {
        override fun invoke() {}
    }

    private class PageTypeIntentSetter(private val pageType: PageType) : (Intent) -> Unit {
        /**
         * Adds the pageType extra that initData reads.
         */
        override fun invoke(intent: Intent) {
            intent.putExtra("pageType", pageType)
        }
    }

    private class VehicleInfoLaunchAction(private val activity: PersonInfoActivity, private val requestCode: Int) : () -> Unit {
        /**
         * Opens the vehicle page in INPUT mode with the index chosen in initClickListeners.
         */
        override fun invoke() {
            VehicleInfoActivity.start(activity, PageType.INPUT, requestCode)
        }
    }

    // Certificate index 2: selected type, then refresh
    private class SecondCertificateTypeSelected(private val activity: PersonInfoActivity) : (OptionItem?) -> Unit {
        override fun invoke(item: OptionItem?) {
            // A null pick stores 0, which updateDateHints treats as no start date and validateForm
            // reports as missing. Refresh type 2 updates only the licence fields.
            activity.formData.driverStartDate = item?.code ?: 0
            activity.updateDateHints(2)
        }
    }

    // Certificate index 2: selected valid period, then refresh
    private class SecondCertificateValidPeriodSelected(private val activity: PersonInfoActivity) : (ValidPeriodModel) -> Unit {
        override fun invoke(data: ValidPeriodModel) {
            // Stores the chosen licence validity and refreshes only the licence fields (type 2).
            activity.formData.driverValidYears = data.time
            activity.updateDateHints(2)
        }
    }

    // Certificate index 1: selected type, then refresh
    private class FirstCertificateTypeSelected(private val activity: PersonInfoActivity) : (OptionItem?) -> Unit {
        override fun invoke(item: OptionItem?) {
            // A null pick stores 0, the "no start date" value. Refresh type 1 updates only the ID
            // card fields.
            activity.formData.idCardStartDate = item?.code ?: 0
            activity.updateDateHints(1)
        }
    }

    // Certificate index 1: selected valid period, then refresh
    private class FirstCertificateValidPeriodSelected(private val activity: PersonInfoActivity) : (ValidPeriodModel) -> Unit {
        override fun invoke(data: ValidPeriodModel) {
            // Stores the chosen ID card validity and refreshes only the ID card fields (type 1).
            activity.formData.idCardValidYears = data.time
            activity.updateDateHints(1)
        }
    }

    private class SaveInfoReference(private val receiver: PersonInfoActivity) : () -> Unit {
        /**
         * The edit-mode save path submits straight away, without opening the vehicle step.
         */
        override fun invoke() {
            receiver.submitVerifyInfo()
        }
    }
}
