/*
 * Adds Activity helpers that open the app's system settings page and request runtime permissions
 * through PermissionUtils. requestPermissions reports true only when every permission is granted.
 * A permanent denial shows a dialog instead of calling back, and requestPermissionsThen runs its
 * block only on success.
 */
package app.common.helpers

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import app.base2.BaseActivity
import app.login.dialog.ConfirmDialogButton
import app.login.dialog.ConfirmDialogInfo
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.PermissionUtils

/**
 * Activity 拓展函数 - 打开当前应用的系统设置页面
 */
fun Activity.openAppSettings() {
    val appDetailSettingIntent: Intent = IntentUtils.getLaunchAppDetailsSettingsIntent(packageName, true)
    startActivity(appDetailSettingIntent)
}

/**
 * 动态申请权限, 返回是否被允许
 */
@SuppressLint("WrongConstant")
fun BaseActivity.requestPermissions(vararg permissions: PermissionType, callback: ((Boolean) -> Unit)?) {
    // Each PermissionType contributes its value string to a single PermissionUtils request.
    val request = PermissionUtils.permission(
        *permissions.map { it.value }.toTypedArray()
    )
    request.callback(object : PermissionUtils.SingleCallback {
        override fun callback(
            allGranted: Boolean,
            granted: List<String>,
            deniedForever: List<String>,
            denied: List<String>
        ) {
            if (allGranted) {
                callback?.invoke(true)
            } else {
                // When any permission is denied forever, the callback is not invoked. The dialog
                // lists the mapped names, skips permissions PermissionNameMapper does not know,
                // and its second button opens app settings.
                if (deniedForever.isNotEmpty()) {
                    val permissionStr = StringBuilder("您永久拒绝了以下权限:\n")
                    deniedForever.forEach {
                        val name = PermissionNameMapper(it)
                        if (name != null) {
                            permissionStr.append("$name ")
                        }
                    }
                    permissionStr.append("\n请手动授权")
                    showDialog(ConfirmDialogInfo(
                        content = permissionStr.toString(),
                        button1 = ConfirmDialogButton.createDefaultConfirmButton(),
                        button2 = ConfirmDialogButton(
                            text = "去设置",
                            click = { openAppSettings() }
                        )
                    ))
                } else {
                    callback?.invoke(false)
                }
            }
        }
    })
    // The request starts only here, after the callback has been attached.
    request.request()
}


@SuppressLint("WrongConstant")
fun BaseActivity.requestPermissionsThen(
    vararg permissions: PermissionType,
    block: () -> Unit
) {
    // Any denial, permanent or not, skips block without notice.
    requestPermissions(*permissions) { success ->
        if (success) {
            block()
        }
    }
}
