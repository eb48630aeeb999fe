/*
 * Receives Getui push callbacks and feeds the app's shared push handling. A pass-through message's
 * payload bytes are decoded into a string, acknowledged to the SDK with a feedback code, and then
 * handed to PushHelper.handleNormalPush. The client id is written to the same PushConfig store
 * that the Huawei and Xiaomi handlers write. Online state, command results, notification arrival
 * and click, and the service pid are only logged, so no routing starts from those callbacks.
 */
package com.syneren.templateproject.push

import android.content.Context
import app.config.getPushConfig
import app.network.NetworkModule
import app.push.PushHelper
import com.blankj.utilcode.util.LogUtils
import com.syneren.templateproject.datasource.local.PushConfig
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage

/**
 * 主要用于接收个推推送的透传消息、通知消息、命令结果以及 CID。
 */
class GeTuiIntentService : GTIntentService() {
    /**
     * 透传消息
     */
    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
        val data = msg.payload
        // Kotlin's String(ByteArray) decodes as UTF-8, so a payload sent in another charset would
        // arrive garbled in the JSON handed to PushHelper.
        val payloadData: String = String(data)
        LogUtils.d(TAG, "onReceiveMessageData -> json: $payloadData")
        val appId = msg.appid
        val taskId = msg.taskId
        val messageId = msg.messageId
        val pkg = msg.pkgName
        val cid = msg.clientId

        // 发送上行消息结果反馈
        PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001)

        // 具体业务逻辑处理
        PushHelper.handleNormalPush(this, payloadData)
    }

    /**
     * This is called by the SDK whenever a client id is assigned. The id is stored without an
     * emptiness check, unlike the Huawei and Xiaomi handlers, which skip blank ids.
     */
    override fun onReceiveClientId(context: Context, clientid: String) {
        LogUtils.d(TAG, "onReceiveClientId -> clientid = $clientid")
        // Every channel's token handler writes the same PushConfig through set, so the
        // last id reported by any channel replaces earlier ones.
        val spKvStore: PushConfig = getPushConfig(NetworkModule.lazyHolder)
        spKvStore.set(clientid)
    }

    /**
     * This callback and the ones below only write a debug log line. A tap on a Getui notification
     * therefore starts no navigation here.
     */
    override fun onReceiveOnlineState(context: Context, online: Boolean) {
        LogUtils.d(TAG, "onReceiveOnlineState -> online = $online")
    }

    override fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage) {
        LogUtils.d(TAG, "onReceiveCommandResult -> cmdMessage = $cmdMessage")
    }

    override fun onNotificationMessageArrived(context: Context, msg: GTNotificationMessage) {
        LogUtils.d(TAG, "onNotificationMessageArrived -> msg = " + msg.content)
    }

    override fun onNotificationMessageClicked(context: Context, msg: GTNotificationMessage) {
        LogUtils.d(TAG, "onNotificationMessageClicked -> msg = " + msg.content)
    }

    override fun onReceiveServicePid(context: Context, pid: Int) {
        LogUtils.d(TAG, "onReceiveServicePid -> pid = $pid")
    }

    companion object {
        private const val TAG = "GTIntentService"
    }
}
