/*
 * Logs the user out by resetting badges, the IM session, push and the stored token. It then closes
 * every activity and opens the login screen with an optional message.
 */
package app.common.helpers

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.config.getTokenConfig
import app.im.api.IMKit
import app.network.NetworkModule
import app.push.PushHelper
import com.syneren.templateproject.modules.login.LoginActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.CacheMemoryUtils
import com.blankj.utilcode.util.Utils

object LogoutHelper {
    /**
     * 退出登录
     */
    @JvmOverloads
    fun logout(logoutMessage : String?=null) {
        //退出后重置角标
        BadgeManager.resetBadgeCounts(Utils.getApp())
        //IM账号登出
        IMKit.logout()
        //关闭接受推送消息
        PushHelper.turnOffPush(Utils.getApp())
        //重置检查更新标记
        CacheMemoryUtils.getInstance()
            .put("Cache_Memory_Key_Check_Update", false)
        //删除用户登陆信息
        getTokenConfig(NetworkModule.lazyHolder).clear()
        // All activities close before the login screen starts, so it is left as the only screen.
        ActivityUtils.finishAllActivities()

        //跳转登录页面
        val bundle = LoginActivity.createArguments(logoutMessage)
        val context: Context = Utils.getApp()
        val intent = Intent(context, LoginActivity::class.java).apply {
            replaceExtras(bundle)
            if (context !is Activity) {
                // Utils.getApp() is the Application, not an Activity, so NEW_TASK is added here;
                // starting an activity from outside an Activity needs it.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
        context.startActivity(intent)
    }
}
