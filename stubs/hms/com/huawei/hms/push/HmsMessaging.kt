// Stand-in for Huawei HMS Push Kit's HmsMessaging (not served here): nothing remote; auto-init and
// push on/off only keep flags.
package com.huawei.hms.push

import android.content.Context

class HmsMessaging private constructor() {

    var isAutoInitEnabled = false

    private var pushOn = true

    fun turnOnPush() {
        pushOn = true
    }

    fun turnOffPush() {
        pushOn = false
    }

    companion object {
        private val INSTANCE = HmsMessaging()

        @JvmStatic
        fun getInstance(context: Context?): HmsMessaging = INSTANCE
    }
}
