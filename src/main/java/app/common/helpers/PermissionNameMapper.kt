/*
 * Maps Android permission strings to Chinese display labels used in the permanent-denial dialog of
 * requestPermissions.
 */
package app.common.helpers

import android.Manifest.permission as Permission

/**
 * Because it implements the function type (String) -> String?, callers can write
 * PermissionNameMapper(permission).
 */
object PermissionNameMapper: (String) -> String? {
    /**
     * 提供权限说明
     *
     * @param permission 权限名称
     */
    override fun invoke(permission: String): String? {
        // Any permission not listed returns null, and the caller then leaves it out of the
        // message.
        return when (permission) {
            Permission.READ_SMS -> "读取短信"
            Permission.READ_CALENDAR -> "读取日历"
            Permission.READ_CALL_LOG -> "读取通话记录"
            Permission.ACCESS_FINE_LOCATION -> "获取精准位置"
            Permission.BODY_SENSORS -> "使用传感器"
            Permission.RECEIVE_SMS -> "接收短信"
            Permission.READ_EXTERNAL_STORAGE -> "读取外部存储"
            Permission.ACCESS_COARSE_LOCATION -> "获取粗略位置"
            Permission.READ_PHONE_STATE -> "获取手机状态"
            Permission.SEND_SMS -> "发送短信"
            Permission.WRITE_CONTACTS -> "编辑通讯录"
            Permission.CAMERA -> "使用相机"
            Permission.WRITE_CALENDAR -> "编辑日历"
            Permission.WRITE_CALL_LOG -> "编辑通话记录"
            Permission.GET_ACCOUNTS -> "访问联系人"
            Permission.WRITE_EXTERNAL_STORAGE -> "编辑外部存储"
            Permission.RECORD_AUDIO -> "录音"
            Permission.READ_CONTACTS -> "读取通讯录"
            else -> null
        }
    }
}
