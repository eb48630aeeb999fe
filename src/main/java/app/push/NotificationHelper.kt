/*
 * Shows push messages as system notifications and handles the notification settings.
 * showNotification gives each PushMessage a new id from the shared counter and makes a tap send
 * it, as JSON, to NotificationReceiver. It then updates the badge, posts the notification and, if
 * the screen is off, starts WakeLockActivity. isNotificationEnabled and openNotificationSettings
 * check and open the app's notification permission for the running Android version.
 */
package app.push

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.AppOpsManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import app.common.helpers.BadgeManager
import app.push.bean.PushMessage
import com.syneren.peopledeputies.hangzhou.R
import com.syneren.templateproject.push.NotificationReceiver
import com.syneren.templateproject.push.WakeLockActivity
import androidx.core.app.NotificationCompat
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
import java.lang.reflect.Field
import java.lang.reflect.Method

object NotificationHelper {
    /**
     * WakeLockActivity starts only when the device is not interactive; otherwise nothing happens.
     * The intent carries no extras and, started from the application context, gets NEW_TASK.
     */
    fun wakeUpScreen(context: Context, timeout: Long) {
        val manager = (context.getSystemService(Context.POWER_SERVICE)) as PowerManager
        val isInteractive = manager.isInteractive
        if (isInteractive.not()) {
            val app: Context = Utils.getApp()
            val intent = Intent(app, WakeLockActivity::class.java).apply {
                replaceExtras(null as? Bundle?)
                if (app !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            app.startActivity(intent)
        }
    }

    /**
     * 判断当前应用是否开启了通知权限
     * @param context 上下文
     * @return boolean 通知权限打开返回true, 否则返回 false
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun isNotificationEnabled(context: Context): Boolean {
        //判断android版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                (context.getSystemService(Context.NOTIFICATION_SERVICE)) as NotificationManager
            // On Android 8 and later, IMPORTANCE_NONE means notifications are blocked for the
            // whole app, so the answer is false without the app-ops check.
            if (notificationManager.importance == NotificationManager.IMPORTANCE_NONE) {
                return false
            }
        }
        val appOps = (context.getSystemService(Context.APP_OPS_SERVICE)) as AppOpsManager
        val appInfo = context.applicationInfo
        val pkg = context.applicationContext.packageName
        val uid = appInfo.uid
        try {
            // checkOpNoThrow and OP_POST_NOTIFICATION are reached by reflection. Any missing
            // member or failed call ends in the catch, and the method returns false.
            val appOpsClass: Class<*> = Class.forName(AppOpsManager::class.java.name)
            val checkOpMethod: Method = appOpsClass.getMethod(
                checkOpMethodName,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java
            )
            val opPostNotification: Field =
                appOpsClass.getDeclaredField(opPostNotificationName)
            // OP_POST_NOTIFICATION is static, so the object passed to get is ignored and the
            // field's int op code comes back.
            val value = opPostNotification[Int::class.javaPrimitiveType] as Int
            // A result of 0 is AppOpsManager.MODE_ALLOWED, the only mode counted as enabled;
            // ignored or errored modes give false.
            return checkOpMethod.invoke(appOps, value, uid, pkg) as Int == 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * The receiver gets the message through the "PushMessageBean" extra, in the form GsonUtils.toJson
     * produces.
     */
    private fun buildReceiverIntent(context: Context, bean: PushMessage): Intent {
        // An explicit intent aimed at NotificationReceiver, so the broadcast goes to that
        // component only.
        val intent = Intent(context, NotificationReceiver::class.java)
        intent.putExtra("PushMessageBean", GsonUtils.toJson(bean))
        return intent
    }

    //通知的ID
    private var notificationId = 0

    /**
     * 跳转到通知栏设置页面
     */
    fun openNotificationSettings(context: Context) {
        val intent = Intent()
        // The settings screen is chosen by SDK level. 26 and up: the app's notification settings
        // with EXTRA_APP_PACKAGE. 21 to 25: the same action with app_package and app_uid extras.
        // 19: app details. 9 to 18: app details. 8 and lower: InstalledAppDetails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O
        ) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", context.packageName)
            intent.putExtra("app_uid", context.applicationInfo.uid)
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("package:${context.packageName}")
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.data = Uri.fromParts("package", context.packageName, null)
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                intent.action = Intent.ACTION_VIEW
                intent.setClassName(
                    "com.android.settings",
                    "com.android.settings.InstalledAppDetails"
                )
                intent.putExtra("com.android.settings.ApplicationPkgName", context.packageName)
            }
        }
        context.startActivity(intent)
    }

    /**
     * The single channel that every notification uses on Android 8 and later.
     */
    private val channelId = "channel_1"
    /**
     * Reflection names read by isNotificationEnabled; if either is not found on the platform, that
     * check falls to its catch.
     */
    private val checkOpMethodName = "checkOpNoThrow"
    private val opPostNotificationName = "OP_POST_NOTIFICATION"

    @SuppressLint("WrongConstant")
    fun showNotification(context: Context, pushBean: PushMessage) {
        val title = pushBean.title
        val message = pushBean.message
        val intent = buildReceiverIntent(context, pushBean)
        // The counter is incremented before use, so the first notification gets id 1. The same
        // number is the PendingIntent request code, so each notification keeps its own broadcast
        // and extras; without it, FLAG_UPDATE_CURRENT would overwrite the previous one's.
        notificationId += 1
        // Android 12 and later require one of the mutability flags. FLAG_IMMUTABLE means whoever
        // fires the PendingIntent cannot change its intent.
        val pendingIntent = PendingIntent.getBroadcast(
            context, notificationId,
            intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        var notification: Notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                channelId,
                context.getString(R.string.desktop_name),
                NotificationManager.IMPORTANCE_HIGH
            )
            // Re-creating an existing channel leaves its importance as the user set it. This runs
            // for every notification, but only the first call creates the channel.
            notificationManager.createNotificationChannel(notificationChannel)

            // VISIBILITY_PRIVATE hides the title and text on a secure lock screen; autoCancel
            // removes the notification once it is tapped.
            notification = Notification.Builder(context, channelId)
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setVisibility(Notification.VISIBILITY_PRIVATE)
                .build()
        } else {
            // Before Android 8 there is no channel, so priority, defaults and ticker set how
            // prominently it appears; DEFAULT_ALL turns on sound, vibration and lights.
            val builder = NotificationCompat.Builder(context)
            builder.setSmallIcon(R.mipmap.ic_launcher)
            builder.setAutoCancel(true)
            builder.setContentTitle(title)
            builder.setTicker(title)
            builder.setContentText(message)
            builder.setDefaults(Notification.DEFAULT_ALL)
            builder.setPriority(Notification.PRIORITY_HIGH)
            builder.setVisibility(Notification.VISIBILITY_PRIVATE)
            builder.setContentIntent(pendingIntent)
            notification = builder.build()
        }


        // The badge is updated with the payload's appCorner count before the notification is
        // posted.
        BadgeManager.updateBadge(context, notification, pushBean.appCorner);

        // Each post uses a new id, so it adds a notification instead of replacing the previous
        // one.
        notificationManager.notify(notificationId, notification)
        val time = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            1000L
        } else {
            0L
        }
        wakeUpScreen(context, time)
    }
}
