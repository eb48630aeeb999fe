// Stand-in for the GeTui (igexin) push SDK's PushManager (not served here): initialize and
// registerPushIntentService do nothing remote; turnOnPush/turnOffPush only keep a flag.
package com.igexin.sdk

import android.content.Context

class PushManager private constructor() {

    private var pushTurnedOn = true

    fun initialize(context: Context?, userServiceClass: Class<*>) {
    }

    fun registerPushIntentService(context: Context?, userIntentServiceClass: Class<*>) {
    }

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
