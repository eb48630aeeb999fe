/*
 * Routes push handling to one vendor SDK, chosen by BadgeManager's device check: Huawei HMS,
 * Xiaomi MiPush, or GeTui on every other device. initPush, turnOffPush and turnOnPush branch the
 * same way, so they all act on the same service. handleNormalPush parses a JSON payload into a
 * PushMessage and shows a notification. handleBusinessPush passes the raw data on to
 * HuaweiPushRoutActivity.
 */
package app.push

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import app.common.helpers.BadgeManager
import app.helper.ImMessageEvents
import app.push.bean.PushMessage
import com.huawei.hms.push.HmsMessaging
import com.syneren.templateproject.push.GeTuiIntentService
import com.syneren.templateproject.push.GeTuiPushService
import com.syneren.templateproject.push.HuaweiPushRoutActivity
import com.igexin.sdk.PushManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.xiaomi.mipush.sdk.Logger
import com.xiaomi.mipush.sdk.MiPushClient

object PushHelper {
    /**
     * Also the tag under which PushLogCallback logs MiPush output.
     */
    val TAG = "PushHelper"

    /**
     * 小米推送id和key
     */
    private const val MI_APP_ID = "YOUR_MI_APP_ID"
    private const val MI_APP_KEY: String = "YOUR_MI_APP_KEY"


    fun handleNormalPush(context: Context, data: String?) {
            LogUtils.d(TAG, "doNomalPushActionWhitNotifications:${data}")
            val pushBean = GsonUtils.fromJson(data, PushMessage::class.java)
            // Every bizType except 2049 first posts true on the message-count event. Every
            // payload, including 2049, is then shown as a notification.
            if (pushBean.bizType != 2049) {
                val event = ImMessageEvents.observeBoolMessageCount()
                event.post(true)
            }
            NotificationHelper.showNotification(context, pushBean)
    }

    fun handleBusinessPush(context: Context, data: String?) {
        LogUtils.d(TAG, "doBuinessPushAction")
        HuaweiPushRoutActivity.start(context, data)
    }


    fun initPush(context: Context) {
        if (BadgeManager.isHuawei()) {
            val instance = HmsMessaging.getInstance(context)
            // For Huawei, HMS automatic initialization is turned on; no explicit registration
            // happens here.
            instance.isAutoInitEnabled = true
        } else if (BadgeManager.isXiaomi()) {
            //在主进程初始化推送服务
            if (isMainProcess(context)) {
                // Registration runs only in the main process, but the logger below is installed in
                // every process that calls initPush.
                MiPushClient.registerPush(context, MI_APP_ID, MI_APP_KEY);
            }
            //打开log输出
            Logger.setLogger(
                context,
                PushLogCallback()
            )

        } else {
            // GeTui is initialized with its push service first, and GeTuiIntentService is
            // registered with it afterwards.
            PushManager.getInstance().initialize(context, GeTuiPushService::class.java)
            PushManager.getInstance().registerPushIntentService(
                context, GeTuiIntentService::class.java
            )
        }
    }

    /**
     * 判断当前进程是否为主进程
     */
    private fun isMainProcess(context: Context): Boolean {
        val am =
            (context.getSystemService(Context.ACTIVITY_SERVICE)) as ActivityManager
        val processInfos = am.runningAppProcesses
        val mainProcessName = context.applicationInfo.processName
        val myPid = Process.myPid()
        // True only for an entry that has both this process's pid and the application's process
        // name. Any other process, or no match, gives false.
        for (info in processInfos) {
            if (info.pid == myPid && mainProcessName == info.processName) {
                return true
            }
        }
        return false
    }

    fun turnOffPush(context: Context?) {
        if (BadgeManager.isHuawei()) {
            HmsMessaging.getInstance(context).turnOffPush()
        } else if (BadgeManager.isXiaomi()) {
            MiPushClient.disablePush(context);
        } else {
            // GeTui is turned off only if it reports being on, so repeated calls do nothing more.
            if (PushManager.getInstance().isPushTurnedOn(context)) {
                PushManager.getInstance().turnOffPush(context)
            }
        }
    }

    fun turnOnPush(context: Context) {
        if (BadgeManager.isHuawei()) {
            HmsMessaging.getInstance(context).turnOnPush();
        } else if (BadgeManager.isXiaomi()) {
            MiPushClient.enablePush(context);
        } else {
            // Mirrors turnOffPush: turnOn is called only when push is currently off.
            if (!PushManager.getInstance().isPushTurnedOn(context)) {
                PushManager.getInstance().turnOnPush(context)
            }
        }
    }
}
