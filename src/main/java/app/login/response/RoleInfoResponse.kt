package app.login.response

import com.google.gson.annotations.SerializedName

/**
 * - ownerInfo是登录的角色信息
 * - permissions 是权限列表
 *
 */
data class RoleInfoResponse(
    @SerializedName("ownerInfo")
    var ownerInfo: OwnerInfo? = null,

    @SerializedName("appConfig")
    var appConfig: Any? = null,

    @SerializedName("permissions")
    var permissions: Any? = null,

    @SerializedName("isMultiRegionOn")
    var isMultiRegionOn: Boolean,

    @SerializedName("regionRoleList")
    var regionRoleList: List<Any?>? = null
)
