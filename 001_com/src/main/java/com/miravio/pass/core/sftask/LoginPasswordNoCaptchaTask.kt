package com.miravio.pass.core.sftask

import androidx.annotation.Keep
import com.miravio.pass.core.model.request.LoginPassNoCaptchaModel
import com.miravio.pass.core.model.response.BaseResponseModel
import com.miravio.pass.core.model.response.PassAccountModel
import lib.core.net.task.base.BaseRequestTask

/**
 * @Description: 通关密码接口
 */
@Keep
internal class LoginPasswordNoCaptchaTask : BaseRequestTask<LoginPassNoCaptchaModel, BaseResponseModel<PassAccountModel>>()
