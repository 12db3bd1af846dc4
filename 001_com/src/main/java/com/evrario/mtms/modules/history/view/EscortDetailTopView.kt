/*
 * A vertical LinearLayout that inflates its own layout and fills it from an
 * UnBeginCityDeliveryDetailModel and a DetailStatus. bind is the entry point: it sets the text
 * fields, then fills the upload, return and signed-receipt sections only for a completed status,
 * then the settlement tip and price state, then the pill view. Tapping a material or the signed
 * image sends a preview request out through startImagePreviewCallBack. Each MaterialItemView takes
 * that callback when it is created, so the callback must be set before bind.
 */
package com.evrario.mtms.modules.history.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.evrario.mtms.R
import com.evrario.mtms.image.ImageLoader
import com.evrario.mtms.model.BillDetailStatus
import com.evrario.mtms.model.CityShuttle
import com.evrario.mtms.model.MaterialType
import com.evrario.mtms.model.MaterialsModel
import com.evrario.mtms.model.OrderState
import com.evrario.mtms.model.UnBeginCityDeliveryDetailModel
import com.evrario.mtms.modules.materials.view.MaterialItemView
import com.evrario.mtms.modules.myorders.DetailStatus
import com.evrario.mtms.transform.RoundCornerTransform
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.util.TextViewUtils
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.utils.GlideHelper
import com.evrario.mtms.utils.formatPrice
import com.evrario.mtms.utils.formatWeight
import com.evrario.mtms.utils.orPlaceholder
import com.miravio.lib.nxdesign.imageutils.model.ImageData
import kotlinx.android.synthetic.main.item_escort_detail_top_layout.*
import lib.ui.view.ext.hide
import lib.ui.view.ext.show
import lib.utils.ClipboardUtils

class EscortDetailTopView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the start index and the image list to preview. Its current value is copied into
     * each MaterialItemView at creation, so a later reassignment does not reach views that already
     * exist.
     */
    var startImagePreviewCallBack:((position:Int,urls:ArrayList<out ImageData>) -> Unit)? = null

    /**
     * Adds one MaterialItemView per entry to uploadLl, in list order. An empty list adds nothing.
     */
    private fun addMaterialViews(list: ArrayList<Pair<MaterialsModel?, MaterialType>>) {
        if (list.size <= 0) {
            return
        }

        // A single entry has no margin, and a null model adds nothing.
        if (list.size == 1) {
            val materials = list.first().first ?: return
            val type = list.first().second
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(0, 0, 0, 0)
            uploadLl?.addView(createMaterialView(materials, type.typeCh), layoutParams)
        } else {
            // For three entries, indices 0 and 1 get a 5dp bottom gap and index 2 gets none, so
            // the last item sits flush with the bottom of the container.
            val lastIndex = list.size - 1
            list.forEachIndexed { index, pair ->
                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                if (index == lastIndex) {
                    layoutParams.setMargins(0, 0, 0, 0)
                } else {
                    layoutParams.setMargins(0, 0, 0, DensityUtils.dp2px(5.0f))
                }
                pair.first?.let {
                    val type = pair.second
                    uploadLl?.addView(createMaterialView(it, type.typeCh), layoutParams)
                }
            }
        }
    }


    /**
     * The click listener is attached only after the download succeeds, so a failed image shows the
     * placeholder and opens no preview. The preview always shows a single image at position 0.
     */
    private fun loadImage(iv: ImageView, url: String) {
        ImageLoader.loadImageDownload(context, url, onSuccess = {_,fileUrl ->
            iv.setOnClickListener {
                startImagePreviewCallBack?.invoke(0, arrayListOf(ImageData.Url(fileUrl)))
            }
            GlideHelper.with(this)?.asBitmap()
                    ?.load(fileUrl)
                    ?.transform(RoundCornerTransform(3))
                    ?.placeholder(R.drawable.icon_zhanwei)
                    ?.error(R.drawable.icon_zhanwei)
                    ?.into(iv)
        },onFailed = {
            iv.setImageResource(R.drawable.icon_zhanwei)
        })
    }

    /**
     * A null model counts as 0. For example, a reported count of 3 against a null return gives
     * true.
     */
    private fun isCountChanged(srcModel: MaterialsModel?, targetModel: MaterialsModel?): Boolean {
        return (srcModel?.count ?: 0) != (targetModel?.count ?: 0)
    }

    /**
     * Either a count of zero or less, or an absent or empty image list, is enough to make the
     * material count as empty. A null model is therefore empty.
     */
    private fun isEmptyMaterial(material: MaterialsModel?): Boolean {
        return (material?.count ?: 0) <= 0 || material?.images.isNullOrEmpty()
    }

    /**
     * Applies one material type's rule. A non-empty returned entry adds its name and model, with
     * isLose set when its count differs from the reported count. If the returned entry is empty
     * but the reported one is not, a "not returned" hint is added instead. When both are empty,
     * nothing is added. names and nModels grow together, so their indices match.
     */
    private fun collectMaterial(
            srcN: MaterialsModel?,
            targetN: MaterialsModel?,
            type: MaterialType,
            nModels: ArrayList<MaterialsModel>,
            names: ArrayList<String>,
            hintS: ArrayList<String>) {

        if (!isEmptyMaterial(targetN)) {
            val needAdd = targetN ?: MaterialsModel()
            names.add(type.typeCh)
            // For example, 5 reported and 3 returned sets isLose to true, while 5 and 5 sets it to
            // false.
            needAdd.isLose = isCountChanged(needAdd, srcN)
            nModels.add(needAdd)
        } else if (!isEmptyMaterial(srcN)) {
            hintS.add("${type.typeCh}未返还")
        }
    }

    /**
     * The "-" view shown where a section has no content.
     */
    private fun getEmptyTextView(): TextView {
        return TextView(context).apply {
            text = "-"
            setTextColor(DensityUtils.getColor(com.evrario.mtms.R.color.color_primary))
        }
    }

    private fun createMaterialView(materials: MaterialsModel, typeStr: String): MaterialItemView {
        return MaterialItemView(context, null, 0).apply {
            startPreviewCallBack = startImagePreviewCallBack
            bind(materials, typeStr)
        }
    }

    /**
     * The orange hint box placed above the returned materials, with 10dp horizontal and 7dp
     * vertical padding.
     */
    private fun createRemindView(content: String): TextView {
        return TextView(context).apply {
            text = content
            setTextColor(DensityUtils.getColor(R.color.color_ff5900))
            setBackgroundResource(R.drawable.shape_escort_detail_return_remind_bg)

            val dp10 = DensityUtils.dp2px(10.0f)
            val dp7 = DensityUtils.dp2px(7.0f)
            setPadding(dp10, dp7, dp10, dp7)
        }
    }

    init {
        // The layout must be inflated before initListeners, because the synthetic view references
        // used there resolve against the inflated children.
        inflate(context, R.layout.item_escort_detail_top_layout, this)
        orientation = VERTICAL
        initListeners()
    }

    private fun initListeners() {

        // Long press copies the task id
        tvTaskId?.setOnLongClickListener {
            context?.let { ctx ->
                ClipboardUtils.copyText(ctx, tvTaskId.text.toString())
            }
            ToastUtils.show("任务ID已复制")
            // Returning false leaves the long press unconsumed, after the text is copied and the
            // toast is shown.
            return@setOnLongClickListener false
        }
    }

    /**
     * Hides all four price-state views first, so a repeated bind with a different status cannot
     * leave an earlier state showing. Invalid orders, and models missing either the status or its
     * display string, end with all four hidden.
     */
    private fun bindPriceState(detailModel: UnBeginCityDeliveryDetailModel?) {
        prePriceStateTv?.hide()
        prePriceHelpIv?.hide()
        priceStateTv?.hide()
        priceHelpIv?.hide()
        if (detailModel?.state == OrderState.InvalidUnComplete
                || detailModel?.state == OrderState.Invalid) {
            return
        }

        val status = detailModel?.bill_detail_status ?: return
        val statusStr = detailModel.bill_detail_status_str ?: return


        when (status) {
            // An uncalculated or pending bill shows its state next to the estimated price.
            BillDetailStatus.NotCal, BillDetailStatus.Pending -> {
                prePriceStateTv?.show()
                prePriceHelpIv?.show()

                prePriceStateTv?.text = statusStr
                prePriceHelpIv?.setOnClickListener {
                    showHelpDialog(status)
                }
            }
            // A bill to pay or already paid shows its state next to the settled price.
            BillDetailStatus.ToPay, BillDetailStatus.Paid -> {
                priceStateTv?.show()
                priceHelpIv?.show()

                priceStateTv?.text = statusStr
                // Selected only for Paid, so the view can style a paid bill differently from one
                // still to pay.
                priceStateTv?.isSelected = (status == BillDetailStatus.Paid)
                priceHelpIv?.setOnClickListener {
                    showHelpDialog(status)
                }
            }
            else -> {
            }
        }

    }

    /**
     * The dialog needs an AppCompatActivity context. In any other context, tapping the help icon
     * does nothing.
     */
    private fun showHelpDialog(status: BillDetailStatus) {
        (context as? AppCompatActivity)?.let {
            DensityUtils.showDialog(it, status.obtainPageTitle(), status.obtainContent(), "我知道了", "verifyStateHelpDialog") {}
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindAccountTip(detailModel: UnBeginCityDeliveryDetailModel?, status: DetailStatus?) {
        if (detailModel?.supplier_name.isNullOrEmpty() && status == DetailStatus.Completed) {
            prePriceLl?.show()
            accountTipTv?.hide()
            prePriceTv?.setTextColor(DensityUtils.getColor(com.evrario.mtms.R.color.color_333333))
            TextViewUtils.setTextOrHide(verifyRemindTv, detailModel?.adjusted_reason)
            bindPriceState(detailModel)
        } else if (detailModel?.supplier_name.isNullOrEmpty()) {
            prePriceLl?.show()
            accountTipTv?.hide()
            prePriceTv?.setTextColor(DensityUtils.getColor(R.color.color_ff5900))

        } else if (!detailModel?.supplier_name.isNullOrEmpty()
                && detailModel?.state == OrderState.Completed) {
            prePriceLl?.hide()
            verifyRemindTv?.hide()
            accountTipTv?.show()
            accountTipTv?.text = "该任务由${detailModel?.supplier_name}供应商为您结算"
        } else {
            prePriceLl?.hide()
            verifyRemindTv?.hide()
            accountTipTv?.hide()
        }
    }


    /**
     * Rebuilds returnLl from scratch. The three types are collected in a fixed order: plastic
     * frame, trailer, cooler box. The hint box, if any, goes first and the returned items follow
     * in that order.
     */
    private fun bindReturnMaterials(detail: UnBeginCityDeliveryDetailModel?) {
        returnLl?.removeAllViews()
        val names = ArrayList<String>() // 名字
        val nModels = ArrayList<MaterialsModel>() // 返还
        val hintS = ArrayList<String>()

        val srcDetailModel = detail?.materiel_report
        val detailModel = detail?.materiel_return
        //塑封框
        collectMaterial(
                srcDetailModel?.plastic_frame,
                detailModel?.plastic_frame,
                MaterialType.PlasticFrame,
                nModels,
                names,
                hintS
        )
        //地牛
        collectMaterial(
                srcDetailModel?.trailer,
                detailModel?.trailer,
                MaterialType.Trailer,
                nModels,
                names,
                hintS
        )

        //保温箱
        collectMaterial(
                srcDetailModel?.cooler_box,
                detailModel?.cooler_box,
                MaterialType.CoolerBox,
                nModels,
                names,
                hintS
        )
        //提示文案
        if (hintS.size > 0) {
            // With two materials missing, the hint reads as both "not returned" strings joined by
            // "、" in one box.
            returnLl?.addView(createRemindView(hintS.joinToString("、")))
        }

        // A lone returned item gets an 8dp margin on all four sides.
        if (nModels.size == 1 && names.size == 1) {
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(DensityUtils.dp2px(8.0f), DensityUtils.dp2px(8.0f), DensityUtils.dp2px(8.0f), DensityUtils.dp2px(8.0f))
            returnLl?.addView(createMaterialView(nModels[0], names[0]), layoutParams)
        } else {
            // Margins for several items: the first gets 8dp on top, middle items get 5dp, and the
            // last gets 5dp on top and 8dp at the bottom. For two items, index 0 takes the first
            // case and index 1 takes the lastIndex case. With no items, the loop adds nothing.
            val lastIndex = nModels.size - 1
            nModels.forEachIndexed { index, materialsModel ->
                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                if (index <= names.size - 1) {
                    when (index) {
                        0 -> {
                            layoutParams.setMargins(DensityUtils.dp2px(8.0f), DensityUtils.dp2px(8.0f), DensityUtils.dp2px(8.0f), 0)
                        }
                        lastIndex -> {
                            layoutParams.setMargins(DensityUtils.dp2px(8.0f), DensityUtils.dp2px(5.0f), DensityUtils.dp2px(8.0f), DensityUtils.dp2px(8.0f))
                        }
                        else -> {
                            layoutParams.setMargins(DensityUtils.dp2px(8.0f), DensityUtils.dp2px(5.0f), DensityUtils.dp2px(8.0f), 0)
                        }
                    }
                    returnLl?.addView(createMaterialView(materialsModel, names[index]), layoutParams)
                }
            }

        }
    }

    /**
     * Rebuilds uploadLl. A missing report shows "-" instead.
     */
    private fun bindUploadMaterials(detail: UnBeginCityDeliveryDetailModel) {
        uploadLl?.removeAllViews()
        val detailModel = detail.materiel_report
        if (detailModel == null) {
            uploadLl.addView(getEmptyTextView())
            return
        }
        //塑封框
        //地牛
        //保温箱
        val list = arrayListOf(Pair(detailModel.plastic_frame, MaterialType.PlasticFrame),
                Pair(detailModel.trailer, MaterialType.Trailer),
                Pair(detailModel.cooler_box, MaterialType.CoolerBox))

        // Keeps only the types that have at least one image. The count is not checked here, unlike
        // isEmptyMaterial in the return section.
        val availableList = ArrayList<Pair<MaterialsModel?, MaterialType>>()
        list.forEach {
            val size = it.first?.images?.size ?: 0
            if (size == 0) {
                return@forEach
            }
            availableList.add(it)
        }
        addMaterialViews(availableList)
    }

    /**
     * Without a URL, hides the image and adds a "-" view to signedCl. Otherwise it loads the
     * image, which also enables tap-to-preview.
     */
    private fun bindSignedImage(url: String?) {
        if (url.isNullOrEmpty()) {
            signedIv?.hide()
            signedCl?.addView(getEmptyTextView())
            return
        } else {
            loadImage(signedIv, url)
        }
    }

    /**
     * Accepts a null model. Text fields then fall back to orPlaceholder or to the formatters' own
     * output for null.
     */
    fun bind(detailModel: UnBeginCityDeliveryDetailModel?, status: DetailStatus?) {
        //任务ID
        tvTaskId?.text = detailModel?.task_id.orPlaceholder()
        tvTime?.text = detailModel?.task_date_str.orPlaceholder()
        //运费预算
        prePriceTv?.text = detailModel?.payable.formatPrice()
        //运费结算
        priceTv?.text = detailModel?.payment.formatPrice()
        //重量
        weightTv?.text = detailModel?.weight.formatWeight()
        //派件类型
        packingTv?.text = detailModel?.packing.orPlaceholder()
        //操作要求
        operateRequireTv?.text = detailModel?.operate_require.orPlaceholder()
        //备注
        remarkTv?.text = detailModel?.remark.orPlaceholder()
        //异常信息
        exceptionInfoView?.setInfo(detailModel?.exception_type, detailModel?.exception_report_time)


        // The upload, return and signed-receipt sections exist only for a Completed status. Each
        // row is shown only when its data is present, and every row is hidden for any other
        // status.
        if (status == DetailStatus.Completed) {
            //回单材料
            if (detailModel?.materiel_report == null) {
                materialsUploadTr?.hide()
            } else {
                materialsUploadTr?.show()
                bindUploadMaterials(detailModel)
            }

            //返还材料
            if (detailModel?.materiel_return == null) {
                materialsReturnTr?.hide()
            } else {
                materialsReturnTr?.show()
                bindReturnMaterials(detailModel)
            }

            //签收签单
            if (detailModel?.sign_receipt_report.isNullOrEmpty()) {
                signedOrderTr?.hide()
            } else {
                signedOrderTr?.show()
                bindSignedImage(detailModel?.sign_receipt_report)
            }
        } else {
            materialsUploadTr?.hide()
            materialsReturnTr?.hide()
            signedOrderTr?.hide()
        }

        // Runs after the price texts are set, because it only changes the visibility and color of
        // those views and may add the price state.
        bindAccountTip(detailModel, status)

        //城配标签，容量
        pillView.visibility = if (detailModel?.city_Shuttle ==CityShuttle.CITY_SHUTTLE) View.VISIBLE else View.GONE
        // Stats are bound even when the pill is hidden. The pill is visible only for CITY_SHUTTLE.
        pillView.bindStats(detailModel?.total_weight, detailModel?.volume, detailModel?.piece_count)
    }
}
