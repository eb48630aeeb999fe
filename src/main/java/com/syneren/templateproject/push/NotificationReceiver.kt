/*
 * Broadcast receiver that reads the "PushMessageBean" string extra and hands it to
 * PushHelper.handleBusinessPush, even when that extra is absent and the value is null.
 */
package com.syneren.templateproject.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.push.PushHelper

/**
 * 推送消息广播接收者
 *
 */
class NotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val data = intent.getStringExtra("PushMessageBean")
        PushHelper.handleBusinessPush(context, data)
    }

}
