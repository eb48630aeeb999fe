// Stand-in for Huawei HMS Push Kit's HmsMessageService (not served here): HMS starts it with what it has for the
// app, and it calls the app's callbacks. EXTRA_TOKEN carries the token (onNewToken); EXTRA_MESSAGE carries a message
// as the Bundle RemoteMessage reads (onMessageReceived, only while push is on). A run or a test delivers a message
// by starting the app's service with EXTRA_MESSAGE, as HMS would.
package com.huawei.hms.push

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class HmsMessageService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.getStringExtra(EXTRA_TOKEN)?.let { onNewToken(it) }
        val message = intent?.getBundleExtra(EXTRA_MESSAGE)
        // In this stub, push off drops every message. In HMS it stops only notification messages,
        // and data messages still arrive.
        if (message != null && HmsMessaging.getInstance(this).pushOn) onMessageReceived(RemoteMessage(message))
        stopSelf(startId)
        return START_NOT_STICKY
    }

    open fun onMessageReceived(message: RemoteMessage) {
    }

    open fun onNewToken(token: String) {
    }

    companion object {
        const val ACTION_MESSAGING_EVENT = "com.huawei.push.action.MESSAGING_EVENT"
        const val EXTRA_TOKEN = "device_token"
        const val EXTRA_MESSAGE = "message"
    }
}
