/*
 * Sets light status-bar mode, giving dark status-bar icons for light pages.
 */
package app.core.project.util.activity

import android.app.Activity
import com.blankj.utilcode.util.BarUtils

/**
 * 页面的通用设置：浅色页面配深色状态栏文字
 */
object ActivityHelper {
    fun setup(activity: Activity) {
        BarUtils.setStatusBarLightMode(activity, true)
    }
}
