// Stand-in for the Xiaomi MiPush SDK's MiPushClient (not served here). No MiPush service: registerPush makes this
// install's registration id (kept in the app's preferences) and reports the "register" command to the app's
// PushMessageReceiver the way the SDK does, by a broadcast to the app's package. It takes any app id and key.
// enablePush/disablePush keep the flag that PushMessageReceiver reads before it hands on a message.
package com.xiaomi.mipush.sdk

import android.content.Context
import android.content.Intent
import java.util.UUID

object MiPushClient {

    internal var pushEnabled = true
        private set

    @JvmStatic
    fun registerPush(context: Context?, appID: String?, appToken: String?) {
        val prefs = context?.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE) ?: return
        val regId = prefs.getString("regid", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("regid", it).apply() }
        context.sendBroadcast(
            Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(context.packageName)
                .putExtra(PushMessageReceiver.EXTRA_COMMAND, "register")
                .putStringArrayListExtra(PushMessageReceiver.EXTRA_ARGUMENTS, arrayListOf(regId))
        )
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
