/*
 * Gson model of the owner profile, nested in RoleInfoResponse as ownerInfo. Every field is a
 * nullable string that defaults to null.
 */
package app.login.response

import com.google.gson.annotations.SerializedName

data class OwnerInfo(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("desc")
    var desc: String? = null,
    @SerializedName("headerImg")
    var headerImg: String? = null,
    @SerializedName("delegationName")
    var delegationName: String? = null,
    @SerializedName("workPlace")
    var workPlace: String? = null
)
