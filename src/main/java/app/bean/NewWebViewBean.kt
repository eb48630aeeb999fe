/*
 * Holds a page title and URL, which Gson maps from the JSON keys title and url.
 */
package app.bean

import com.google.gson.annotations.SerializedName

data class NewWebViewBean(
    @SerializedName("title") var title: String?,
    @SerializedName("url") var url: String?
)
