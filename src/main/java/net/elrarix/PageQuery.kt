package net.elrarix

import com.google.gson.annotations.SerializedName

/**
 * @Description: 分页查询
 */
class PageQuery<T> {

    /**
     * 页码
     */
    @SerializedName("offset")
    var offset = 0

    /**
     * 分页大小
     */
    @SerializedName("limit")
    var limit = 0

    /**
     * 排序字段
     */
    @SerializedName("sort")
    var sort: String? = null

    /**
     * 排序方式（ASC/DESC）
     */
    @SerializedName("order")
    var order: String? = null

    /**
     * 其他封装的参数信息
     */
    @SerializedName("data")
    var data:T? = null

}
