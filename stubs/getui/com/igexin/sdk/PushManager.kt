// Stand-in for the GeTui (igexin) push SDK's PushManager (not served here). No GeTui cloud: initialize makes this
// install's client id (kept in the app's preferences, as the cloud would keep it) and registerPushIntentService hands
// it to the app's GTIntentService the way the SDK does, by starting that service with the id. turnOnPush/turnOffPush
// keep the flag that GTIntentService reads before it hands on a message.
package com.igexin.sdk

import android.content.Context
import android.content.Intent
import java.util.UUID

class PushManager private constructor() {

    private var pushTurnedOn = true

    internal var clientId: String? = null
        private set

    fun initialize(context: Context?, userServiceClass: Class<*>) {
        val prefs = context?.getSharedPreferences("igexin_stand_in", Context.MODE_PRIVATE) ?: return
        clientId = prefs.getString("clientid", null)
            ?: UUID.randomUUID().toString().replace("-", "").also { prefs.edit().putString("clientid", it).apply() }
    }

    fun registerPushIntentService(context: Context?, userIntentServiceClass: Class<*>) {
        val id = clientId ?: return
        context?.startService(Intent(context, userIntentServiceClass).putExtra(GTIntentService.EXTRA_CLIENT_ID, id))
    }

    /**
     * In this stub this always returns true and sends nothing, while GeTui reports the action to
     * its cloud.
     */
    fun sendFeedbackMessage(context: Context?, taskId: String?, messageId: String?, actionId: Int): Boolean = true

    fun isPushTurnedOn(context: Context?): Boolean = pushTurnedOn

    fun turnOnPush(context: Context?) {
        pushTurnedOn = true
    }

    fun turnOffPush(context: Context?) {
        pushTurnedOn = false
    }

    companion object {
        private val INSTANCE = PushManager()

        @JvmStatic
        fun getInstance(): PushManager = INSTANCE
    }
}
