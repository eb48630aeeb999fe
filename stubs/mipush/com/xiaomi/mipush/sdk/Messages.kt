// Stand-in for the Xiaomi MiPush SDK's message classes (not served here): a message with its content
// and target (topic, alias or user account), and a command's name, arguments and result code.
package com.xiaomi.mipush.sdk

data class MiPushMessage(
    var content: String? = null,
    var topic: String? = null,
    var alias: String? = null,
    var userAccount: String? = null,
)

data class MiPushCommandMessage(
    var command: String? = null,
    var commandArguments: List<String>? = null,
    var resultCode: Long = 0L,
)
