/*
 * Gson model of the login reply. Every property has a default, so Kotlin also generates a
 * no-argument constructor; timestamp starts at 0.
 */
package app.login.response

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("open_id")
    var openId: String? = null,

    @SerializedName("account")
    var account: String? = null,

    @SerializedName("timestamp")
    var timestamp: Long = 0,

    @SerializedName("timeformat")
    var timeformat: String? = null,

    @SerializedName("from_path")
    var fromPath: String? = null,

    @SerializedName("org")
    var org: List<Any>? = null
)
