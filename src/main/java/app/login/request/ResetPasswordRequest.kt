/*
 * Gson request body for changing a password; both fields default to null.
 */
package app.login.request

import com.google.gson.annotations.SerializedName

data class ResetPasswordRequest(
        @SerializedName("oldPassword")
        var oldPassword:String? = null,

        @SerializedName("newPassword")
        var newPassword:String? = null
)
