package app.bean

import com.google.gson.annotations.SerializedName

/**
 * 打开文件所需 bean
 */
data class OtherAppOpenFileBean(
    @SerializedName("workTitle") var workTitle: String?,
    @SerializedName("path") var path: String?,//文件地址
    @SerializedName("fileFormat") var fileFormat: String? // 文件格式
)
