// Stand-in for the GeTui (igexin) push SDK's PushService (not served here): an empty Service that
// keeps no connection to the GeTui cloud.
package com.igexin.sdk

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class PushService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null
}
