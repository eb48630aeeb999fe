/*
 * Chooses the screen after startup: with a stored token it opens the main screen carrying the
 * launch intent's extras, otherwise the login screen with no extras.
 */
package com.syneren.templateproject

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.config.getTokenConfig
import com.blankj.utilcode.util.Utils
import com.syneren.templateproject.base.BaseViewModel
import com.syneren.templateproject.modules.login.LoginActivity
import com.syneren.templateproject.modules.main.MainActivity

class InitViewModel : BaseViewModel() {
    /**
     * 根据登录状态导航到下一个页面
     */

    fun routeByLoginState(intent: Intent) {
        val token = getTokenConfig(getLazyHolder()).get()
        if (token != null) {
            val extras = intent.extras
            Utils.getApp().let {
                val i = Intent(it, MainActivity::class.java)
                i.replaceExtras(extras)
                // Utils.getApp() returns the Application, not an Activity, so NEW_TASK is added
                // for startActivity to work from that context.
                if (it !is Activity) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                it.startActivity(i)
            }

        } else {
            Utils.getApp().let {
                val i = Intent(it, LoginActivity::class.java)
                // The cast selects the Bundle overload, clearing any extras.
                i.replaceExtras(null as Bundle?)
                if (it !is Activity) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                it.startActivity(i)
            }
        }
    }
}
