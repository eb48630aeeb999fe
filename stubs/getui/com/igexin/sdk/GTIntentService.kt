// Stand-in for the GeTui (igexin) push SDK's GTIntentService (not served here): the SDK starts it with what it
// has for the app, and it calls the app's callbacks. EXTRA_CLIENT_ID carries the client id (onReceiveClientId);
// EXTRA_PAYLOAD carries a pass-through message's bytes (onReceiveMessageData, only while push is turned on).
// A run or a test delivers a message by starting the app's service with EXTRA_PAYLOAD, as the SDK would.
package com.igexin.sdk

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage

abstract class GTIntentService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * In this stub only the client id and pass-through messages arrive. The GeTui SDK also reports
     * the service pid, online state, command results and notifications.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.getStringExtra(EXTRA_CLIENT_ID)?.let { onReceiveClientId(this, it) }
        val payload = intent?.getByteArrayExtra(EXTRA_PAYLOAD)
        val manager = PushManager.getInstance()
        if (payload != null && manager.isPushTurnedOn(this)) {
            onReceiveMessageData(this, GTTransmitMessage(null, null, null, packageName, manager.clientId, payload))
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    abstract fun onReceiveServicePid(context: Context, pid: Int)

    abstract fun onReceiveClientId(context: Context, clientid: String)

    abstract fun onReceiveMessageData(context: Context, msg: GTTransmitMessage)

    abstract fun onReceiveOnlineState(context: Context, online: Boolean)

    abstract fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage)

    abstract fun onNotificationMessageArrived(context: Context, msg: GTNotificationMessage)

    abstract fun onNotificationMessageClicked(context: Context, msg: GTNotificationMessage)

    companion object {
        const val EXTRA_CLIENT_ID = "clientid"
        const val EXTRA_PAYLOAD = "payload"
    }
}
