// Stand-in for the Xiaomi MiPush SDK's MiPushClient (not served here): registerPush does nothing
// remote; enablePush/disablePush only keep a flag.
package com.xiaomi.mipush.sdk

import android.content.Context

object MiPushClient {

    private var pushEnabled = true

    @JvmStatic
    fun registerPush(context: Context?, appID: String?, appToken: String?) {
    }

    @JvmStatic
    fun enablePush(context: Context?) {
        pushEnabled = true
    }

    @JvmStatic
    fun disablePush(context: Context?) {
        pushEnabled = false
    }
}
