package com.miravio.pass.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.miravio.pass.R
import com.miravio.pass.core.model.request.AbsBaseRequestModel
import com.miravio.pass.core.model.request.LoginPassNoCaptchaModel
import com.miravio.pass.core.model.request.LoginSmsRequestModel
import com.miravio.pass.core.model.request.ModifyPasswordRequestModel
import com.miravio.pass.core.model.request.ModifyPhoneRequestModel
import com.miravio.pass.core.model.request.WebSmsRequestModel
import com.miravio.pass.core.model.response.BaseResponseModel
import com.miravio.pass.core.model.response.GetSmsTaskModel
import com.miravio.pass.core.model.response.NetResponse
import com.miravio.pass.core.model.response.NetStatusFailed
import com.miravio.pass.core.model.response.PassAccountModel
import com.miravio.pass.core.sftask.LoginPasswordNoCaptchaTask
import com.miravio.pass.ui.view.CountDownButton
import com.miravio.pass.ui.view.PassTitleBar
import com.miravio.pass.ui.view.PasswordEditor
import com.miravio.pass.ui.view.PwdInputView
import com.miravio.pass.ui.view.QuickDelEditView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.core.net.task.base.BaseRequestTask
import java.security.MessageDigest
import java.util.UUID

/**
 * The pass SDK's forms: login by SMS code or password, the password change and the phone change.
 * Each request goes to the pass server; a success (errno 0) is reported as Success, an error is
 * shown through the PassUiConfig's failedToast and the form stays.
 */
internal class PassFormFragment : Fragment() {
    var callback: ((SealedPassResult) -> Unit)? = null
    private lateinit var request: PassRequest
    private var mode = PassMode.SMS
    private val scope = MainScope()

    companion object {
        private const val CODE_SECONDS = 60

        fun newInstance(request: PassRequest) = PassFormFragment().apply { this.request = request }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.lib_pass_fragment_form, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val uiConfig = PassTokenHelper.config?.uiConfig
        val titleBar = view.findViewById<PassTitleBar>(R.id.passTitleBar)
        val submit = view.findViewById<Button>(R.id.passSubmitBtn)
        uiConfig?.loginButtonDrawable?.takeIf { it != 0 }?.let { submit.setBackgroundResource(it) }
        titleBar.setLeftOnClickListener { onBackPressed() }
        when (val r = request) {
            is PassRequest.Login -> {
                mode = r.mode
                titleBar.visibility = View.GONE
                view.findViewById<ImageView>(R.id.passLogoIv).setImageDrawable(uiConfig?.logoImage)
                submit.setText(R.string.lib_pass_login)
                view.findViewById<TextView>(R.id.passModeTv).apply {
                    visibility = View.VISIBLE
                    setOnClickListener { showMode(if (mode == PassMode.SMS) PassMode.PASSWORD else PassMode.SMS) }
                }
                showMode(mode)
            }
            is PassRequest.ModifyPassword -> {
                titleBar.setTitleContent(getString(R.string.lib_pass_modify_password))
                view.findViewById<View>(R.id.passPhoneEt).visibility = View.GONE
                view.findViewById<View>(R.id.passCodeLl).visibility = View.GONE
                view.findViewById<View>(R.id.passOldPasswordEditor).visibility = View.VISIBLE
                view.findViewById<View>(R.id.passPasswordEditor).visibility = View.VISIBLE
                submit.setText(R.string.lib_pass_confirm)
            }
            is PassRequest.ModifyPhone -> {
                titleBar.setTitleContent(getString(R.string.lib_pass_modify_phone))
                view.findViewById<TextView>(R.id.passCurrentPhoneTv).apply {
                    visibility = View.VISIBLE
                    text = getString(R.string.lib_pass_current_phone, r.phone)
                }
                submit.setText(R.string.lib_pass_confirm)
            }
        }
        view.findViewById<CountDownButton>(R.id.passSendCodeBtn).setOnClickListener { sendCode() }
        view.findViewById<PwdInputView>(R.id.passCodeView).setPwdInputListener { submit() }
        submit.setOnClickListener { submit() }
    }

    private fun showMode(mode: PassMode) {
        this.mode = mode
        val view = requireView()
        val sms = mode == PassMode.SMS
        view.findViewById<View>(R.id.passCodeLl).visibility = if (sms) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.passPasswordEditor).visibility = if (sms) View.GONE else View.VISIBLE
        view.findViewById<TextView>(R.id.passModeTv)
            .setText(if (sms) R.string.lib_pass_mode_password else R.string.lib_pass_mode_sms)
    }

    private fun text(id: Int): String = requireView().findViewById<TextView>(id).text.toString().trim()

    private fun password(id: Int): String = requireView().findViewById<PasswordEditor>(id).editableText.toString()

    /** The phone typed in, or null (after saying so) when it is not 11 digits. */
    private fun phone(): String? {
        val phone = text(R.id.passPhoneEt)
        if (phone.length == 11 && phone.all(Char::isDigit)) return phone
        fail(getString(R.string.lib_pass_phone_invalid))
        return null
    }

    private fun sendCode() {
        val phone = phone() ?: return
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val key = UUID.randomUUID().toString().replace("-", "")
        val sign = MessageDigest.getInstance("MD5").digest("$phone$timestamp$key".toByteArray())
            .joinToString("") { String.format("%02x", it) }
        run(object : BaseRequestTask<WebSmsRequestModel, BaseResponseModel<GetSmsTaskModel>>() {},
            WebSmsRequestModel(phone, timestamp, key, sign)) {
            requireView().findViewById<CountDownButton>(R.id.passSendCodeBtn).start(CODE_SECONDS)
        }
    }

    private fun submit() {
        when (val r = request) {
            is PassRequest.Login -> {
                val phone = phone() ?: return
                if (mode == PassMode.SMS) {
                    val code = requireView().findViewById<PwdInputView>(R.id.passCodeView).getPwdString()
                    if (code.isEmpty()) return fail(getString(R.string.lib_pass_code_empty))
                    run(object : BaseRequestTask<LoginSmsRequestModel, BaseResponseModel<PassAccountModel>>() {},
                        LoginSmsRequestModel(phone, code)) { onLoggedIn(it) }
                } else {
                    val password = password(R.id.passPasswordEditor)
                    if (password.isEmpty()) return fail(getString(R.string.lib_pass_password_hint))
                    run(LoginPasswordNoCaptchaTask(), LoginPassNoCaptchaModel(phone, password)) { onLoggedIn(it) }
                }
            }
            is PassRequest.ModifyPassword -> {
                val old = password(R.id.passOldPasswordEditor)
                val new = password(R.id.passPasswordEditor)
                if (old.isEmpty() || new.isEmpty()) return fail(getString(R.string.lib_pass_password_hint))
                run(object : BaseRequestTask<ModifyPasswordRequestModel, BaseResponseModel<Any>>() {},
                    ModifyPasswordRequestModel(new, old)) { callback?.invoke(SealedPassResult.Success) }
            }
            is PassRequest.ModifyPhone -> {
                val phone = phone() ?: return
                val code = requireView().findViewById<PwdInputView>(R.id.passCodeView).getPwdString()
                if (code.isEmpty()) return fail(getString(R.string.lib_pass_code_empty))
                run(object : BaseRequestTask<ModifyPhoneRequestModel, BaseResponseModel<Any>>() {},
                    ModifyPhoneRequestModel(phone, code, PassTokenHelper.getToken())) {
                    callback?.invoke(SealedPassResult.Success)
                }
            }
        }
    }

    private fun onLoggedIn(account: PassAccountModel?) {
        PassTokenHelper.setToken(account?.stoken)
        callback?.invoke(SealedPassResult.Success)
    }

    /**
     * Runs the request off the main thread; back on it, a success gives [onSuccess] the data.
     */
    private fun <Req : AbsBaseRequestModel, T> run(
        task: BaseRequestTask<Req, BaseResponseModel<T>>, model: Req, onSuccess: (T?) -> Unit
    ) {
        scope.launch {
            val response: NetResponse<BaseResponseModel<T>?> = withContext(Dispatchers.IO) { task.execute(model) }
            val body = response.jsonData
            when {
                !response.isNetSuccess -> fail((response.status as? NetStatusFailed)?.errorMessage.orEmpty())
                body == null || !body.isResultSuccessful() -> fail(body?.errmsg.orEmpty())
                else -> onSuccess(body.data)
            }
        }
    }

    private fun fail(message: String) {
        PassTokenHelper.config?.uiConfig?.failedToast?.invoke(message)
    }

    fun onBackPressed(): Boolean {
        if (request is PassRequest.Login) return false
        callback?.invoke(SealedPassResult.Cancelled)
        return true
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}
