package app.push.bean

import h.h.c.y.c

class PushMessage {
    @c("title")
    var title: String? = null

    @c(value = "message")
    var message: String? = null

    @c(value = "imgUrl")
    var imageUrl: String? = null

    @c(value = "appCorner")
    var appCorner = 0

    @c(value = "bizID")
    var bizId: String? = null

    @c(value = "bizType")
    var bizType = 0

    @c(value = "msgType")
    var msgType = 0

    /**
     * "isSlient" must match the payload's spelling.
     */
    @c(value = "isSlient")
    var silent: Boolean = false
}
