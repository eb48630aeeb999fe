package app.common.helpers

import com.blankj.utilcode.util.ActivityUtils
import im.core.ui.IMUiHelper

/**
 * Opens a one-to-one chat from the host.
 */
object ChatHelper {
    /**
     * Binds userId as a friend on the IM server first; the chat opens once that succeeds.
     */
    fun open(userId: String?) {
        // The top activity hosts the result. The null third argument means the caller is not told
        // how the binding ends.
        IMUiHelper.bindFriend(ActivityUtils.getTopActivity(), userId, null)
    }
}
