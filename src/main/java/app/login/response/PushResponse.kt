package app.login.response

import com.google.gson.annotations.SerializedName

/**
 * 推送的聊天或者消息，用于展示对方名称以及点击跳转的Url
 *
 * @param url String 点击跳转的Url
 * @param name String 展示对方名称
 */
data class PushResponse(
    @SerializedName("url")
    var url: String?,
    @SerializedName("name")
    var name: String?
)
