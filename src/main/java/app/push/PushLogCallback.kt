package app.push

import com.blankj.utilcode.util.LogUtils
import com.xiaomi.channel.commonutils.logger.LoggerInterface

/**
 * Both callbacks log through LogUtils.iTag under PushHelper.TAG; the throwable is passed along.
 */
internal class PushLogCallback : LoggerInterface {
    override fun log(msg: String) {
        LogUtils.iTag(PushHelper.TAG, msg);

    }

    override fun log(msg: String, tr: Throwable) {
        LogUtils.iTag(PushHelper.TAG, msg, tr);
    }
}
