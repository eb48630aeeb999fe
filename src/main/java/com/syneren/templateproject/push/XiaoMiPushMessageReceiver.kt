/*
 * Xiaomi push receiver. Pass-through, arrival and click callbacks store the message content plus
 * the first non-empty of topic, alias or user account into instance fields. Only clicks and
 * foreground arrivals are routed: clicks always go to PushHelper.handleBusinessPush, and arrivals
 * go to handleNormalPush only while the app is in the foreground. A successful "register" result
 * writes the registration id to the shared PushConfig store from both onReceiveRegisterResult and
 * onCommandResult. Other command results only update fields, and none of the fields is read back
 * anywhere in this class.
 */
package com.syneren.templateproject.push

import android.content.Context
import android.text.TextUtils
import app.config.getPushConfig
import app.network.NetworkModule
import app.push.PushHelper
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.syneren.templateproject.datasource.local.PushConfig
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

/**
 * 主要用于接收透传消息，通知消息和命令消息。
 *  描述：继承 PushMessageReceiver 并处理相应的消息即可。
 */
class XiaoMiPushMessageReceiver : PushMessageReceiver() {
    /**
     * This is the only public field. It is set after a successful register result, even when the
     * returned id is null or empty.
     */
    var mRegId: String? = null
    private var mTopic: String? = null
    private var mAlias: String? = null
    private var mUserAccount: String? = null
    private var mStartTime: String? = null
    private var mEndTime: String? = null
    private val TAG = "XiaoMiPushMessageReceiver"
    private var mMessage: String? = null
    private val mResultCode = -1L
    private var mReason: String? = null
    private var mCommand: String? = null
    override fun onReceivePassThroughMessage(context: Context, message: MiPushMessage) {
        super.onReceivePassThroughMessage(context, message)
        mMessage = message.content
        // The branches form a precedence order. A message with a non-empty topic updates only
        // mTopic, even if it also carries an alias or user account.
        if (!TextUtils.isEmpty(message.topic)) {
            mTopic = message.topic
        } else if (!TextUtils.isEmpty(message.alias)) {
            mAlias = message.alias
        } else if (!TextUtils.isEmpty(message.userAccount)) {
            mUserAccount = message.userAccount
        }
        LogUtils.d(TAG, "onReceivePassThroughMessage:$message")
    }



    /**
     * 处理点击事件
     */
    override fun onNotificationMessageClicked(context: Context, message: MiPushMessage) {
        super.onNotificationMessageClicked(context, message)
        mMessage = message.content
        if (!TextUtils.isEmpty(message.topic)) {
            mTopic = message.topic
        } else if (!TextUtils.isEmpty(message.alias)) {
            mAlias = message.alias
        } else if (!TextUtils.isEmpty(message.userAccount)) {
            mUserAccount = message.userAccount
        }
        LogUtils.d(TAG, "onNotificationMessageClicked:$message")
        // A click routes the content whether or not the app is in the foreground.
        PushHelper.handleBusinessPush(context, message.content)
    }

    override fun onNotificationMessageArrived(context: Context, message: MiPushMessage) {
        super.onNotificationMessageArrived(context, message)
        mMessage = message.content
        if (!TextUtils.isEmpty(message.topic)) {
            mTopic = message.topic
        } else if (!TextUtils.isEmpty(message.alias)) {
            mAlias = message.alias
        } else if (!TextUtils.isEmpty(message.userAccount)) {
            mUserAccount = message.userAccount
        }
        LogUtils.d(TAG, "onNotificationMessageArrived:$message")
        // In the background an arrived notification is only recorded and logged. Routing then
        // depends on the user tapping it, which goes through onNotificationMessageClicked.
        if (AppUtils.isAppForeground()) {
            PushHelper.handleNormalPush(context, message.content)
        }
    }

    /**
     * 注册结果回调
     */
    override fun onReceiveRegisterResult(context: Context, message: MiPushCommandMessage) {
        super.onReceiveRegisterResult(context, message)
        val command = message.command
        val arguments = message.commandArguments
        // The size guards keep an empty or short argument list from throwing. For example,
        // arguments ["abc"] give cmdArg1 = "abc" and cmdArg2 = null.
        val cmdArg1 = if (arguments != null && arguments.size > 0) arguments[0] else null
        val cmdArg2 = if (arguments != null && arguments.size > 1) arguments[1] else null
        if ("register" == command) {
            // A result code of 0 means success. Any other code leaves both the stored id and
            // mRegId unchanged.
            if (message.resultCode == 0L) {
                if (!TextUtils.isEmpty(cmdArg1)) {
                    val spKvStore: PushConfig = getPushConfig(NetworkModule.lazyHolder)
                    // TextUtils.isEmpty is true for null, so cmdArg1 is non-null inside this
                    // branch.
                    spKvStore.set(cmdArg1!!)
                }
                // This is assigned even when cmdArg1 is null or empty, although PushConfig was not
                // written in that case.
                mRegId = cmdArg1
                LogUtils.d(TAG, "RegId:$mRegId")
            }
        }
    }

    /**
     * 命令执行结果回调（注册、别名、主题、接收时间）
     */
    override fun onCommandResult(context: Context, message: MiPushCommandMessage) {
        super.onCommandResult(context, message)
        val command = message.command
        val arguments = message.commandArguments
        val cmdArg1 = if (arguments != null && arguments.size > 0) arguments[0] else null
        val cmdArg2 = if (arguments != null && arguments.size > 1) arguments[1] else null
        // The register handling repeats onReceiveRegisterResult, so the id is stored whichever of
        // the two callbacks delivers the result.
        if ("register" == command) {
            if (message.resultCode == 0L) {
                if (!TextUtils.isEmpty(cmdArg1)) {
                    val spKvStore: PushConfig = getPushConfig(NetworkModule.lazyHolder)
                    spKvStore.set(cmdArg1!!)
                }
                mRegId = cmdArg1
            }
        } else if ("set-alias" == command) {
            if (message.resultCode == 0L) {
                mAlias = cmdArg1
            }
        } else if ("unset-alias" == command) {
            if (message.resultCode == 0L) {
                mAlias = cmdArg1
            }
        } else if ("subscribe-topic" == command) {
            if (message.resultCode == 0L) {
                mTopic = cmdArg1
            }
        } else if ("unsubscibe-topic" == command) {
            if (message.resultCode == 0L) {
                mTopic = cmdArg1
            }
        } else if ("accept-time" == command) {
            // The first argument becomes mStartTime and the second mEndTime. A result with one
            // argument sets mEndTime to null.
            if (message.resultCode == 0L) {
                mStartTime = cmdArg1
                mEndTime = cmdArg2
            }
        }
        LogUtils.d(TAG, "onCommandResult:$message")
    }

    override fun onRequirePermissions(context: Context, strings: Array<String>) {
        super.onRequirePermissions(context, strings)
        LogUtils.d(TAG, "RequirePermissions:$strings")
    }

}
