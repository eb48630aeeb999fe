package app.push.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson model of a push payload. The annotations map JSON keys such as imgUrl, bizID and isSlient
 * onto these fields, and absent keys keep the null, zero or false defaults.
 */
class PushMessage {
    @SerializedName("title")
    var title: String? = null

    @SerializedName(value = "message")
    var message: String? = null

    @SerializedName(value = "imgUrl")
    var imageUrl: String? = null

    @SerializedName(value = "appCorner")
    var appCorner = 0

    @SerializedName(value = "bizID")
    var bizId: String? = null

    @SerializedName(value = "bizType")
    var bizType = 0

    @SerializedName(value = "msgType")
    var msgType = 0

    @SerializedName(value = "isSlient")
    var silent: Boolean = false
}
