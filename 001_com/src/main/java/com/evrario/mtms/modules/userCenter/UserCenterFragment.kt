/*
 * Builds the account tab. onViewCreated labels the static group, cost and entry views once, wires
 * their clicks and binds the cached driver info. refresh() runs on every resume or unhide while
 * the tab is visible. It re-reads the developer flag and starts three independent loads: driver
 * info, bill overview and forecast. Each load writes its own views on success. Every helper looks
 * views up through the fragment's `view` with safe calls, so a callback that arrives after the
 * view is gone does nothing.
 */
package com.evrario.mtms.modules.userCenter

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evrario.mtms.R
import com.evrario.mtms.base.BaseFragment
import com.evrario.mtms.model.BillOverViewModel
import com.evrario.mtms.model.BuildTitleModel
import com.evrario.mtms.model.StatusType
import com.evrario.mtms.modules.developer.DevelopActivity
import com.evrario.mtms.modules.history.EscortHistoryOrderActivity
import com.evrario.mtms.modules.history.HistoryOrderActivity
import com.evrario.mtms.modules.userCenter.settings.BackgroundSettingsActivity
import com.evrario.mtms.modules.userCenter.view.AccountListItemView
import com.evrario.mtms.modules.userCenter.view.BillTipShowView
import com.evrario.mtms.modules.userCenter.view.CommonConfirmButtonView
import com.evrario.mtms.modules.userCenter.view.CostCardView
import com.evrario.mtms.modules.userCenter.view.GroupTitleItemView
import com.evrario.mtms.modules.userCenter.view.MyInfoItemView
import com.evrario.mtms.network.task.BillOverViewTask
import com.evrario.mtms.network.task.PredictIncomeTask
import com.evrario.mtms.network.task.WalletInfoTask
import com.evrario.mtms.pass.AccountManager
import com.evrario.mtms.pass.SFModifyPasswordActivity
import com.evrario.mtms.pass.SFModifyPhoneActivity
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.util.onSafeClick
import com.evrario.mtms.utils.NetworkRequester
import dev.center.config.mode.core.DeveloperMode
import lib.ui.common.ext.gone
import lib.ui.common.ext.visible
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The home screen's third tab: the driver's info, income and the entries to the account's
 * screens. Refreshed whenever it is shown.
 */
class UserCenterFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_user_center, container, false)

    /**
     * The fragment's `view` is already set when onViewCreated runs, so the helpers below can find
     * their children.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setGroupTitle(R.id.groupIncome, "我的收入")
        setGroupTitle(R.id.groupAccount, "账户信息")
        setGroupTitle(R.id.groupSettings, "设置")
        setCostName(R.id.costToday, "今日收入(元)")
        setCostName(R.id.costForecast, "预计收入(元)")
        // Tapping the bill tip runs the wallet check.
        view.findViewById<BillTipShowView>(R.id.billTipView).block = { checkWallet() }
        view.findViewById<MyInfoItemView>(R.id.itemVerify).data = MyInfoItemView.MyInfoModel(R.drawable.user_icon_verify, "认证信息") {
            startActivity(Intent(requireContext(), VerifyActivity::class.java))
        }
        view.findViewById<MyInfoItemView>(R.id.itemBankCard).data =
            MyInfoItemView.MyInfoModel(R.drawable.user_icon_bank_card, "银行卡信息") { BankCardInfoActivity.start(requireActivity()) }
        setEntry(R.id.itemHistory, "历史任务") { startActivity(Intent(requireContext(), HistoryOrderActivity::class.java)) }
        setEntry(R.id.itemEscortHistory, "城配历史任务") { EscortHistoryOrderActivity.launch(requireContext()) }
        setEntry(R.id.itemModifyPassword, "修改密码") { SFModifyPasswordActivity.start(requireActivity().application) }
        setEntry(R.id.itemModifyPhone, "修改手机号") { SFModifyPhoneActivity.start(requireActivity().application) }
        setEntry(R.id.itemBackgroundSettings, "后台运行设置") { startActivity(Intent(requireContext(), BackgroundSettingsActivity::class.java)) }
        setEntry(R.id.itemAbout, "关于") { AboutActivity.startFrom(requireActivity()) }
        // Shown while developer mode is on (the About screen turns it on).
        setEntry(R.id.itemDeveloper, "开发者模式") { startActivity(Intent(requireContext(), DevelopActivity::class.java)) }
        view.findViewById<CommonConfirmButtonView>(R.id.btnLogout).apply {
            setButtonText("退出登录")
            clickListenerAction = { AccountManager.logout() }
        }
        // Binds the cached driver info right away, so the screen has content before refresh()
        // returns.
        bindDriverInfo()
    }

    /**
     * A tab switched by hide/show gets onHiddenChanged, not onResume. The isHidden check keeps a
     * hidden tab from refreshing when the activity resumes.
     */
    override fun onResume() {
        super.onResume()
        if (!isHidden) refresh()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) refresh()
    }

    private fun refresh() {
        // Checked on every refresh, so turning developer mode on elsewhere shows the entry on the
        // next return.
        view?.findViewById<View>(R.id.itemDeveloper)?.apply { if (DeveloperMode.isEnabled()) visible() else gone() }
        AccountManager.refreshDriverInfo { bindDriverInfo() }
        // There is no failure handler on either request, so after an error the last shown values
        // stay.
        NetworkRequester.request(requireContext(), BillOverViewTask.Parameter(), BillOverViewTask::class.java) {
            onSuccess { bindBillOverview(it.data) }
        }
        NetworkRequester.request(requireContext(), PredictIncomeTask.Parameters(), PredictIncomeTask::class.java) {
            // The forecast is shown exactly as the server sends it, with no fen-to-yuan
            // conversion.
            onSuccess { setCostValue(R.id.costForecast, it.data?.forecast) }
        }
    }

    private fun bindDriverInfo() {
        // Returns when the view is gone. The refreshDriverInfo callback can arrive after
        // onDestroyView.
        val root = view ?: return
        val info = AccountManager.getDriverInfo()
        root.findViewById<TextView>(R.id.tvUserName).text = info?.userName
        root.findViewById<TextView>(R.id.tvUserPhone).text = info?.userPhone
        root.findViewById<TextView>(R.id.tvSupplierName).text = info?.supplierName
        // Missing info or a null status shows the NoFilled title.
        root.findViewById<MyInfoItemView>(R.id.itemVerify).setProveText((info?.status ?: StatusType.NoFilled).obtainTitle())
        root.findViewById<MyInfoItemView>(R.id.itemBankCard)
            .setProveText(if (info?.driverInfo?.bankcardInfoIsCompleted() == true) "已填写" else "待填写")
        val income = root.findViewById<View>(R.id.llIncome)
        // The income section shows only when is_show_wallet is exactly true. False or null hides
        // it.
        if (info?.is_show_wallet == true) income.visible() else income.gone()
    }

    /**
     * The amounts come in fen and show in yuan.
     */
    private fun bindBillOverview(model: BillOverViewModel?) {
        val root = view ?: return
        // For example, a today_income of 12345 fen shows as "123.45".
        setCostValue(R.id.costToday, yuan(model?.today_income))
        // The month label comes from the device clock at bind time, in the form year年month月.
        val month = SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(Date())
        root.findViewById<BillTipShowView>(R.id.billTipView)
            .bindTitle(BuildTitleModel("收入 ${yuan(model?.month_income)}", "已到账 ${yuan(model?.paid_account)}", null, month))
    }

    /**
     * The bills are open only to a driver whose audit passed; otherwise the server's reason shows.
     * The code holds no bill screen to open after that.
     */
    private fun checkWallet() {
        NetworkRequester.request(requireContext(), WalletInfoTask.Parameters(), WalletInfoTask::class.java) {
            onSuccess {
                // Any state other than Passed shows the server's errmsg. A passed state does
                // nothing.
                if (it.data?.state != StatusType.Passed.type) ToastUtils.show(it.data?.errmsg)
            }
            onFailed { _, message -> ToastUtils.show(message) }
        }
    }

    /**
     * A null value counts as 0 and gives "0.00". A value of 5 fen gives "0.05". The number is
     * divided as a double and printed with two decimals.
     */
    private fun yuan(fen: Long?): String = String.format(Locale.CHINA, "%.2f", (fen ?: 0L) / 100.0)

    private fun setGroupTitle(id: Int, title: String) {
        // Each step is a safe call, so a missing view or child leaves the title untouched.
        view?.findViewById<GroupTitleItemView>(id)?.findViewById<TextView>(R.id.tvGroupTitle)?.text = title
    }

    private fun setCostName(id: Int, name: String) {
        view?.findViewById<CostCardView>(id)?.findViewById<TextView>(R.id.tvCostName)?.text = name
    }

    private fun setCostValue(id: Int, value: String?) {
        view?.findViewById<CostCardView>(id)?.findViewById<TextView>(R.id.tvCostValue)?.text = value
    }

    /**
     * A null click leaves the item without a handler. A given click is attached through
     * onSafeClick.
     */
    private fun setEntry(id: Int, title: String, click: ((View) -> Unit)?) {
        view?.findViewById<AccountListItemView>(id)?.apply {
            findViewById<TextView>(R.id.tvAccountItemTitle).text = title
            click?.let { onSafeClick(block = it) }
        }
    }
}
