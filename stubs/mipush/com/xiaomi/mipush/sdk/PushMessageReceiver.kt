// Stand-in for the Xiaomi MiPush SDK's PushMessageReceiver (not served here): the SDK's broadcasts reach it and it
// calls the app's callbacks. ACTION_RECEIVE_MESSAGE with EXTRA_COMMAND (and EXTRA_ARGUMENTS, EXTRA_RESULT_CODE) is a
// command result, "register" also going to onReceiveRegisterResult; with EXTRA_CONTENT it is a pass-through message,
// or a tapped notification when EXTRA_CLICKED is set. ACTION_MESSAGE_ARRIVED with EXTRA_CONTENT is a notification
// that arrived. Messages are handed on only while push is enabled. A run or a test delivers a message by sending
// such a broadcast, as the SDK would.
package com.xiaomi.mipush.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

abstract class PushMessageReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val command = intent.getStringExtra(EXTRA_COMMAND)
        if (command != null) {
            val result = MiPushCommandMessage(
                command, intent.getStringArrayListExtra(EXTRA_ARGUMENTS), intent.getLongExtra(EXTRA_RESULT_CODE, 0L)
            )
            if (command == "register") onReceiveRegisterResult(context, result)
            onCommandResult(context, result)
            return
        }
        val content = intent.getStringExtra(EXTRA_CONTENT)
        if (content == null || !MiPushClient.pushEnabled) return
        val message = MiPushMessage(content)
        when {
            intent.action == ACTION_MESSAGE_ARRIVED -> onNotificationMessageArrived(context, message)
            intent.getBooleanExtra(EXTRA_CLICKED, false) -> onNotificationMessageClicked(context, message)
            else -> onReceivePassThroughMessage(context, message)
        }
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

    companion object {
        const val ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE"
        const val ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED"
        const val EXTRA_COMMAND = "command"
        const val EXTRA_ARGUMENTS = "command_arguments"
        const val EXTRA_RESULT_CODE = "result_code"
        const val EXTRA_CONTENT = "content"
        const val EXTRA_CLICKED = "clicked"
    }
}
