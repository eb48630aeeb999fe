package app.login.request

import com.google.gson.annotations.SerializedName

/**
 * 上报扫码数据
 */
data class ScanDataRequest(
    @SerializedName("scandata")
    val scandata: String,

    @SerializedName("bizData")
    val bizData: String?
)
