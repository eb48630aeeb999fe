// Stand-in for the GeTui (igexin) push SDK's message classes (not served here): a pass-through
// message with its payload and ids, a notification message with its content, and a command result.
package com.igexin.sdk.message

class GTTransmitMessage(
    val appid: String?,
    val taskId: String?,
    val messageId: String?,
    val pkgName: String?,
    val clientId: String?,
    val payload: ByteArray,
)

class GTNotificationMessage(val content: String?)

class GTCmdMessage
