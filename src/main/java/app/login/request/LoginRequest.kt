package app.login.request

import com.google.gson.annotations.SerializedName

/**
 * login model
 */
data class LoginRequest(
        @SerializedName("account")
        val account: String,

        @SerializedName("verifycode")
        val password: String,

        @SerializedName("pushID")
        var pushID:String,

        @SerializedName("deviceType")
        var deviceType:Int,

        @SerializedName("deviceID")
        var deviceID:String
)
