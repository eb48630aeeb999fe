/*
 * Holds the sign-in logic behind LoginActivity. It checks that the phone number and code are not
 * empty, sends the code and login requests through requestApi, and reports each outcome through a
 * Boolean LiveData that the activity observes. A successful login stores the returned openId as
 * the token and the account as the user name before loginResult turns true.
 */
package com.syneren.templateproject.modules.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.network.NetworkModule
import app.config.commentApi
import app.config.getPushConfig
import app.config.getTokenConfig
import app.config.getUserNameConfig
import app.login.dialog.WaitDialogInfo
import app.login.request.LoginRequest
import app.login.request.SendCodeRequest
import app.common.helpers.BadgeManager
import app.common.helpers.showToast
import com.blankj.utilcode.util.DeviceUtils
import com.syneren.templateproject.base.BaseViewModel

class LoginViewModel : BaseViewModel() {
    private val loginLiveData = MutableLiveData<Boolean>()
    val loginResult: MutableLiveData<Boolean> = loginLiveData
    private val codeSentLiveData = MutableLiveData<Boolean>()
    val codeSent: LiveData<Boolean> = codeSentLiveData

    /**
     * 校验输入的账户和验证码。
     * @param account 输入的账户
     * @param password 输入的密码
     * @return 如果校验通过，返回 true；否则返回 false 并弹出提示。
     */
    fun validateCredentials(account: String, password: String): Boolean {
        if (account.isEmpty()) {
            showToast("手机号不能为空")
            return false
        }
        if (password.isEmpty()) {
            showToast("验证码不能为空")
            return false
        }
        return true
    }

    fun fetchCode(account: String, operationType: Int) {
        // An empty account still publishes false, so the activity enables the code button it
        // disabled on tap.
        if (account.isEmpty()) {
            showToast("手机号不能为空")
            codeSentLiveData.value = false
            return
        }

        waitEvents.postInfo(WaitDialogInfo.createShowing("获取验证码"))
        // codeSent becomes false only when requestApi runs the first lambda. It becomes true once
        // sendCodeByApp has returned.
        requestApi(
            {
                codeSentLiveData.value = false
            }
        ) { api, _ ->
           api.commentApi
                .sendCodeByApp(
                    SendCodeRequest(
                        account,
                        operationType
                    )
                )
            codeSentLiveData.value = true
        }
    }

    fun login(account: String, password: String) {
        // The values arriving here were read after the privacy page closed, not the ones checked
        // before it, so they are validated again.
        if (!validateCredentials(account, password)) return
        requestApi {  api, local ->
                waitEvents.postInfo(WaitDialogInfo.createShowing("登录中..."))
                // pushID falls back to an empty string when no push id is stored.
                val response = api.commentApi
                    .loginVerifyByApp(
                        LoginRequest(
                            account = account,
                            password = password,
                            pushID = getPushConfig(NetworkModule.lazyHolder).get() ?: "",
                            deviceType = BadgeManager.getBrandBadgeType(),
                            deviceID = DeviceUtils.getAndroidID(),
                        )
                    )
                // Both values are stored before loginResult turns true, so they are already set
                // when the activity's observer starts MainActivity.
                getTokenConfig(local).set(response.openId)
                getUserNameConfig(local).set(account)
                loginLiveData.value = true
        }
    }
}
