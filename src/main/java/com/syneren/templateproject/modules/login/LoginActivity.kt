/*
 * Drives a sign-in screen that uses a phone number and a verification code. The code button asks
 * LoginViewModel to send a code, and the codeSent observer then runs a resend countdown. The login
 * button requests permissions, validates the fields and opens PrivacyFragment under request 10001.
 * Only an OK result for that request calls login, and a true loginResult starts MainActivity and
 * finishes this screen. An optional logout message, passed in through createArguments, is shown on
 * start.
 */
package com.syneren.templateproject.modules.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import app.base2.BaseActivity
import app.login.dialog.ConfirmDialogButton
import app.login.dialog.ConfirmDialogInfo
import app.login.mode.OperationType
import app.update.http.UpdateAppUtil
import app.common.helpers.PermissionType
import app.common.helpers.openAppSettings
import app.common.helpers.requestPermissions
import app.common.helpers.requestPermissionsThen
import app.common.helpers.setOnClickListenerUnFast
import app.common.helpers.showToast
import app.core.project.util.activity.ActivityHelper
import com.blankj.utilcode.util.Utils
import com.syneren.peopledeputies.hangzhou.R
import com.syneren.templateproject.base.FragmentContainerActivity
import com.syneren.templateproject.modules.main.MainActivity
import com.blankj.utilcode.util.NotificationUtils
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LoginActivity : BaseActivity() {

    /**
     * Created on first access through ViewModelInitializer, which also registers it with this
     * activity through observeViewModel. The cast holds because the initializer always builds a
     * LoginViewModel.
     */
    val viewModel by lazy { ViewModelInitializer(this).invoke() as LoginViewModel }

    /**
     * Read under the same key that createArguments writes. It is null when the caller passed no
     * message, and then no logout dialog appears.
     */
    private val logoutMessage: String? by optionalExtra("LOGOUT_MESSAGE")

    /**
     * Requested once on start and again before every login attempt.
     */
    private val permissions = arrayOf(
        PermissionType.STORAGE,
        PermissionType.LOCATION,
        PermissionType.CAMERA,
        PermissionType.MICROPHONE
    )

    override fun initBundle(bundle: Bundle?) {
        ActivityHelper.setup(this)
    }

    override fun initParams() {
    }

    override fun initView() {
        // Runs at startup; when the callback finds notifications off it offers a shortcut to the app
        // settings page.
        requestPermissions(*permissions) {
            if (!NotificationUtils.areNotificationsEnabled()) {
                showDialog(
                    ConfirmDialogInfo(
                        title = "消息通知设置",
                        content = "包含对话消息、待办通知等，建议打开",
                        button1 = ConfirmDialogButton.createButton("关闭"),
                        button2 = ConfirmDialogButton.createConfirmButton("去开启") {
                            openAppSettings()
                        }
                    )
                )
            }
        }
        logoutMessage?.let {
            showMessage(
                title = "登出提醒",
                content = it
            )
        }
        tv_button_code.setOnClickListenerUnFast {
            // Disabled at once so repeated taps cannot send several code requests. The codeSent
            // observer enables it again on failure or after the countdown ends.
            tv_button_code.isEnabled = false
            viewModel.fetchCode(et_phone.text.toString(), OperationType.LOGIN.code)
        }

        tv_login.setOnClickListenerUnFast {
            // Credentials are checked only inside the permissions callback. Passing the check
            // opens the privacy page, and its OK result, handled in onActivityResult, triggers the
            // real login.
            requestPermissionsThen(*permissions) {
                if (viewModel.validateCredentials(et_phone.text.toString(), et_password.text.toString())) {
                    FragmentContainerActivity.startForResult(
                        this,
                        10001,
                        PrivacyFragment::class.java,
                        PrivacyFragment.createArguments()
                    )
                }
            }
        }
        tv_tech_support.setOnClickListenerUnFast {
            UpdateAppUtil.checkUpdate(this,true)
        }
        // Returning true consumes the long press, so nothing further handles it.
        tv_title.setOnLongClickListener {
            true
        }

        iv_logo.setOnLongClickListener {
            true
        }
    }

    override fun bindListeners() {
    }

    override fun observeData() {
        viewModel.loginResult.observe(this) { success ->
            if (success) {
                val context: Context = Utils.getApp()
                val intent = Intent(context, MainActivity::class.java).apply {
                    replaceExtras(null as Bundle?)
                    // Adds FLAG_ACTIVITY_NEW_TASK whenever the context is not an Activity, because
                    // starting an activity from a non-Activity context needs that flag.
                    if (context !is Activity) {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                }
                context.startActivity(intent)
                finish()
            }
        }
        viewModel.codeSent.observe(this) { success ->
            if (success) {
                showToast("验证码发送成功")
                // Running in lifecycleScope means the countdown is cancelled if the activity is
                // destroyed.
                lifecycleScope.launch {
                    tv_button_code.isEnabled = false
                    tv_button_code.setTextColor(Color.GRAY)
                    // 60 秒倒计时，结束后恢复按钮
                    var count = 60
                    // count drops before each label, so the text runs from 重发(59) down to 重发(0) at
                    // one step per second. The button is restored after the last one-second delay,
                    // 60 seconds in all.
                    repeat(60) {
                        count--
                        tv_button_code.text = "重发($count)"
                        delay(1000L)
                    }
                    tv_button_code.isEnabled = true
                    tv_button_code.text = "获取验证码"
                    tv_button_code.setTextColor(Color.parseColor("#207FE0"))
                }
            } else {
                // A failed send only enables the button again so the user can retry.
                tv_button_code.isEnabled = true
            }
        }

    }

    override fun createContentView(layoutInflater: LayoutInflater): View {
        return layoutInflater.inflate(R.layout.activity_login, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 从 PrivacyFragment 返回且结果为成功时登录
        if (resultCode == Activity.RESULT_OK && requestCode == 10001) {
            // The fields are read again here, so edits made while the privacy page was open are
            // what get sent. login validates them again.
            viewModel.login(et_phone.text.toString(), et_password.text.toString())
        }
    }


    companion object LogoutBundleFactory {
        /**
         * A null message gives an empty bundle, so LOGOUT_MESSAGE stays unset.
         */
        fun createArguments(logoutMessage: String?) =
            if (logoutMessage == null) bundleOf() else bundleOf("LOGOUT_MESSAGE" to logoutMessage)
    }

}
