/*
 * Keeps two notification counters in process memory and pushes their sum, or a number the caller
 * supplies, to the launcher icon badge. Each setter stores its counter and sends the total through
 * applyBadge. applyBadge picks a path by Build.BRAND or Build.MANUFACTURER: a launcher
 * content-provider call on Huawei, reflection on a Notification on Xiaomi, and no badge change on
 * other devices.
 */
package app.common.helpers

import android.app.Notification
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.syneren.templateproject.InitActivity

/**
 * 桌面角标管理器
 */
object BadgeManager {
    /**
     * Both counters live only in this singleton, start at 0 and are never persisted. getTotalCount
     * adds them, so primary 3 and secondary 2 give a badge of 5.
     */
    private var primaryCount = 0  // 主要类型通知数
    private var secondaryCount = 0  // 次要类型通知数

    const val BRAND_BADGE_DEFAULT = 1  // 默认角标类型
    const val BRAND_BADGE_XIAOMI = 5   // 小米角标
    const val BRAND_BADGE_HUAWEI = 6   // 华为角标

    /**
     * 设置桌面角标
     *
     * @param context 上下文
     * @param count 角标数字
     */
    fun setBadgeCount(context: Context, count: Int) {
        // No notification is passed here, so on Xiaomi this call and every counter setter leave
        // the badge unchanged.
        applyBadge(context, null, count)
    }

    /**
     * 应用角标的设置逻辑
     *
     * @param context 上下文
     * @param notification 通知对象
     * @param count 角标数字
     */
    private fun applyBadge(context: Context, notification: Notification?, count: Int) {
        when {
            isHuawei() -> setHuaweiBadge(context, count)
            isXiaomi() -> notification?.let {
                setXiaomiBadge(context, it, count)
            }
            // vivo、OPPO 设备不设置角标
            isVivo() -> {
            }
            isOppo() -> {
            }
        }
    }

    /**
     * 更新角标
     *
     * @param context 上下文
     * @param notification 通知对象
     * @param number 角标数字
     */
    fun updateBadge(context: Context, notification: Notification?, number: Int) {
        // In the foreground the stored total replaces number, so number only takes effect while
        // the app is in the background. Neither branch changes the stored counters.
        if (AppUtils.isAppForeground(Utils.getApp().packageName)) {
            applyBadge(context, notification, getTotalCount())
        } else {
            applyBadge(context, notification, number)
        }
    }

    /**
     * 设置主要类型的角标数量
     *
     * @param context 上下文
     * @param count 角标数字
     */
    fun setPrimaryCount(context: Context, count: Int) {
        primaryCount = count
        setBadgeCount(context, getTotalCount())
    }

    /**
     * 设置次要类型的角标数量
     *
     * @param context 上下文
     * @param count 角标数字
     */
    fun setSecondaryCount(context: Context, count: Int) {
        secondaryCount = count
        setBadgeCount(context, getTotalCount())
    }

    /**
     * 重置角标数量
     *
     * @param context 上下文
     */
    fun resetBadgeCounts(context: Context) {
        primaryCount = 0
        secondaryCount = 0
        setBadgeCount(context, getTotalCount())
    }

    // 获取总角标数
    private fun getTotalCount(): Int {
        return primaryCount + secondaryCount
    }

    // 获取适用的品牌角标类型
    fun getBrandBadgeType(): Int {
        return when {
            isXiaomi() -> BRAND_BADGE_XIAOMI
            isHuawei() -> BRAND_BADGE_HUAWEI
            else -> BRAND_BADGE_DEFAULT
        }
    }

    // 检测是否为华为设备
    fun isHuawei(): Boolean {
        // The comparison ignores case, and a match on either the brand or the manufacturer field
        // is enough.
        return "huawei".equals(Build.BRAND, true) || "huawei".equals(Build.MANUFACTURER, true)
    }

    // 检测是否为OPPO设备
    fun isOppo(): Boolean {
        return "oppo".equals(Build.BRAND, true) || "oppo".equals(Build.MANUFACTURER, true)
    }

    // 检测是否为vivo设备
    fun isVivo(): Boolean {
        return "vivo".equals(Build.BRAND, true) || "vivo".equals(Build.MANUFACTURER, true)
    }

    // 检测是否为小米设备
    fun isXiaomi(): Boolean {
        return "xiaomi".equals(Build.BRAND, true) || "xiaomi".equals(Build.MANUFACTURER, true)
    }

    // 设置华为设备角标
    private fun setHuaweiBadge(context: Context, count: Int) {
        try {
            val bundle = Bundle().apply {
                putString("package", context.packageName)  // 应用包名
                putString("class", InitActivity::class.java.name)
                putInt("badgenumber", count)
            }
            // The provider method change_badge receives the package name, the InitActivity class
            // name and the count. Any exception from the call, such as on a launcher without this
            // provider, is printed and logged, and the badge stays as it was.
            context.contentResolver.call(
                Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                "change_badge",
                null,
                bundle
            )
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.d("华为桌面角标设置异常！")
        }
    }

    // 设置小米设备角标
    private fun setXiaomiBadge(context: Context, notification: Notification, count: Int) {
        try {
            // getDeclaredField looks only at fields declared on the notification's own runtime
            // class. If that field or setMessageCount is missing, the exception is caught and
            // logged.
            val field = notification.javaClass.getDeclaredField("extraNotification")
            val obj = field.get(notification)
            // javaPrimitiveType selects the overload taking a primitive int rather than Integer.
            val method = obj.javaClass.getDeclaredMethod("setMessageCount", Int::class.javaPrimitiveType)
            method.invoke(obj, count)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.d("小米桌面角标设置异常！")
        }
    }
}
