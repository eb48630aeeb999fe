/*
 * Handles Huawei HMS push callbacks. A data message with non-empty data is logged field by field,
 * including its notification part when present, and then the "androidData" entry of its data map
 * goes to PushHelper.handleNormalPush. A new, non-empty token is stored in the PushConfig store
 * that the Getui and Xiaomi handlers also write, so whichever channel reports last wins.
 * processMessage is called on every routed message but only logs.
 */
package com.syneren.templateproject.push

import android.text.TextUtils
import app.config.getPushConfig
import app.network.NetworkModule
import app.push.PushHelper
import com.blankj.utilcode.util.LogUtils
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.syneren.templateproject.datasource.local.PushConfig
import java.util.Arrays

/**
 * 华为推送服务
 */
class HuaWeiPushService : HmsMessageService() {
    /**
     * Receives downstream data messages.
     *
     * @param message A message.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        // The base class call runs before any early return, so it happens even for messages this
        // service ignores.
        super.onMessageReceived(message)
        LogUtils.d(TAG, "onMessageReceived is called")
        // TextUtils.isEmpty is true for both null and "". A message carrying only a notification
        // and no data payload is therefore logged once and never reaches PushHelper.
        if (TextUtils.isEmpty(message.data)) {
            LogUtils.d(TAG, "Received message data entity is null!")
            return
        }
        LogUtils.d(
            TAG, """
                |getCollapseKey: ${message.collapseKey}
                |getData: ${message.data}
                |getFrom: ${message.from}
                |getTo: ${message.to}
                |getMessageId: ${message.messageId}
                |getSendTime: ${message.sentTime}
                |getDataMap: ${message.dataOfMap}
                |getMessageType: ${message.messageType}
                |getTtl: ${message.ttl}
                |getToken: ${message.token}""".trimMargin()
        )

        // 如果消息体里面有通知内容，输出通知的各项信息
        val notification: RemoteMessage.Notification? = message.notification
        // The notification fields are only logged. Routing below relies solely on the data map,
        // never on the notification content.
        if (notification != null) {
            LogUtils.d(
                TAG, """
                |getImageUrl: ${notification.imageUrl}
                |getTitle: ${notification.title}
                |getTitleLocalizationKey: ${notification.titleLocalizationKey}
                |getTitleLocalizationArgs: ${Arrays.toString(notification.titleLocalizationArgs)}
                |getBody: ${notification.body}
                |getBodyLocalizationKey: ${notification.bodyLocalizationKey}
                |getBodyLocalizationArgs: ${Arrays.toString(notification.bodyLocalizationArgs)}
                |getIcon: ${notification.icon}
                |getSound: ${notification.sound}
                |getTag: ${notification.tag}
                |getColor: ${notification.color}
                |getClickAction: ${notification.clickAction}
                |getChannelId: ${notification.channelId}
                |getLink: ${notification.link}
                |getNotifyId: ${notification.notifyId}""".trimMargin()
            )
        }
        // processMessage writes a single log line and returns, so it has no effect on what
        // PushHelper receives.
        processMessage(message)
        // The value is looked up by key, so a data payload without an "androidData" entry passes
        // null to handleNormalPush.
        PushHelper.handleNormalPush(applicationContext, message.dataOfMap["androidData"])
    }

    /**
     * Called if a token is generated or updated.
     *
     * @param token A new token.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        LogUtils.d(TAG, "onNewToken -> token = $token")
        // Blank tokens are skipped so that a previously stored id from this or another channel is
        // not overwritten with an empty value.
        if (!TextUtils.isEmpty(token)) {
            val spKvStore: PushConfig = getPushConfig(NetworkModule.lazyHolder)
            spKvStore.set(token)
        }
    }

    /**
     * processMessage.
     *
     * @param message message.
     */
    fun processMessage(message: RemoteMessage) {
        LogUtils.d(TAG, "Processing now.")
    }

    companion object {
        private const val TAG = "HuaWeiPushService"
    }
}
