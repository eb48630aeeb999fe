// Stand-in for the Xiaomi MiPush SDK's LoggerInterface (not served here): the log sink the app hands
// to com.xiaomi.mipush.sdk.Logger.
package com.xiaomi.channel.commonutils.logger

interface LoggerInterface {

    fun log(content: String)

    fun log(content: String, t: Throwable)
}
