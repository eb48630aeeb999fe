// Stand-in for the Xiaomi MiPush SDK's PushMessageReceiver (not served here): a BroadcastReceiver
// whose callbacks the app overrides; no MiPush service delivers to it here.
package com.xiaomi.mipush.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

abstract class PushMessageReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
    }

    open fun onReceivePassThroughMessage(context: Context, message: MiPushMessage) {
    }

    open fun onNotificationMessageClicked(context: Context, message: MiPushMessage) {
    }

    open fun onNotificationMessageArrived(context: Context, message: MiPushMessage) {
    }

    open fun onReceiveRegisterResult(context: Context, message: MiPushCommandMessage) {
    }

    open fun onCommandResult(context: Context, message: MiPushCommandMessage) {
    }

    open fun onRequirePermissions(context: Context, permissions: Array<String>) {
    }
}
