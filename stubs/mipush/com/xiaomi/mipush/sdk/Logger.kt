// Stand-in for the Xiaomi MiPush SDK's Logger (not served here): keeps the app's logger; the stand-in
// SDK writes nothing to it.
package com.xiaomi.mipush.sdk

import android.content.Context
import com.xiaomi.channel.commonutils.logger.LoggerInterface

object Logger {

    private var logger: LoggerInterface? = null

    @JvmStatic
    fun setLogger(context: Context?, newLogger: LoggerInterface?) {
        logger = newLogger
    }
}
