// Stand-in for Huawei HMS Push Kit's HmsMessageService (not served here): a plain Service whose
// callbacks the app overrides; no HMS core delivers messages or tokens here.
package com.huawei.hms.push

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class HmsMessageService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    open fun onMessageReceived(message: RemoteMessage) {
    }

    open fun onNewToken(token: String) {
    }
}
