// Stand-in for Huawei HMS Push Kit's HmsMessaging (not served here). No HMS core: turning auto-init on makes this
// install's token (kept in the app's preferences) and hands it to the app's HmsMessageService the way HMS does, by
// starting the service that answers com.huawei.push.action.MESSAGING_EVENT. Push on/off keeps the flag that
// HmsMessageService reads before it hands on a message.
package com.huawei.hms.push

import android.content.Context
import android.content.Intent
import java.util.UUID

class HmsMessaging private constructor() {

    private var context: Context? = null

    var isAutoInitEnabled = false
        set(value) {
            field = value
            val context = context
            if (!value || context == null) return
            val prefs = context.getSharedPreferences("hms_stand_in", Context.MODE_PRIVATE)
            val token = prefs.getString("token", null)
                ?: UUID.randomUUID().toString().also { prefs.edit().putString("token", it).apply() }
            context.startService(
                Intent(HmsMessageService.ACTION_MESSAGING_EVENT).setPackage(context.packageName)
                    .putExtra(HmsMessageService.EXTRA_TOKEN, token)
            )
        }

    internal var pushOn = true
        private set

    /**
     * Returns nothing in this stub, while HMS returns a Task that reports the outcome.
     */
    fun turnOnPush() {
        pushOn = true
    }

    fun turnOffPush() {
        pushOn = false
    }

    companion object {
        private val INSTANCE = HmsMessaging()

        @JvmStatic
        fun getInstance(context: Context?): HmsMessaging =
            INSTANCE.also { if (context != null) it.context = context.applicationContext }
    }
}
