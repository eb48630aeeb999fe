/*
 * Checks a password change on the client and submits it. result becomes true only after the server
 * call returns, and problems with the input are reported by a toast instead of through result.
 */
package com.syneren.templateproject.modules.mine

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.helpers.rsaEncode
import app.common.helpers.showToast
import app.config.commentApi
import app.login.request.ResetPasswordRequest
import com.syneren.templateproject.base.BaseViewModel

class ResetPasswordViewModel: BaseViewModel() {
    private val _mutableResult = MutableLiveData<Boolean>()

    val result: LiveData<Boolean>
        get() = _mutableResult

    fun resetPassword(oldPwd: String, newPwd: String, surePwd: String) {
        // The checks run in order and stop at the first failure, so only one toast appears, and
        // the request is sent only when all of them pass.
        if (validateInput(oldPwd, newPwd, surePwd)) {
            submit(oldPwd, newPwd)
        }
    }

    private fun submit(oldPwd: String, newPwd: String) {
        // Both passwords are RSA-encoded before they go into the request, and the confirmation
        // copy is never sent.
        requestApi { api, local ->
            api.commentApi.changePassword(
                ResetPasswordRequest(
                    oldPassword = oldPwd.rsaEncode(), newPassword = newPwd.rsaEncode()
                )
            )
            _mutableResult.value = true
        }
    }

    private fun validateInput(oldPwd: String, newPwd: String, surePwd: String): Boolean {
        if (TextUtils.isEmpty(oldPwd)) {
            showToast("请输入原密码！")
            return false
        }
        if (TextUtils.isEmpty(newPwd)) {
            showToast("请输入新密码！")
            return false
        }

        // Example: "abc12" has length 5 and is rejected here even when the confirmation matches,
        // while six characters pass.
        if (newPwd.length < 6) {
            showToast("新密码不能少于6位")
            return false
        }
        if (TextUtils.isEmpty(surePwd)) {
            showToast("请输入确认新密码！")
            return false
        }
        // This runs after the length check, so a short pair that also mismatches reports the
        // length message.
        if (newPwd != surePwd) {
            showToast("两次密码输入不一致！")
            return false
        }

        return true
    }
}
