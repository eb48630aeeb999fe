/*
 * Gson request body with a business type code and id.
 */
package app.login.request

import com.google.gson.annotations.SerializedName

data class PushRequest(
        @SerializedName("bizType")
        var bizType:Int,

        @SerializedName("bizID")
        var bizID:String
)
