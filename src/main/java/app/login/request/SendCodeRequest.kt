package app.login.request

import com.google.gson.annotations.SerializedName

/**
 * @fn_type 短信类型：1-表示登录使用，2-找回密码
 */
data class SendCodeRequest(
    @SerializedName("mobile")
    val account: String,
    @SerializedName("fn_type")
    val fnType: Int
)
