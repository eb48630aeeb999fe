// Stand-in for Huawei HMS Push Kit's RemoteMessage (not served here): a message read from a Bundle
// (keys named like the properties, "data" holding a JSON object string, "notification" an optional Bundle).
package com.huawei.hms.push

import android.net.Uri
import android.os.Bundle
import org.json.JSONObject

class RemoteMessage(private val bundle: Bundle) {

    val collapseKey: String? get() = bundle.getString("collapseKey")
    val data: String? get() = bundle.getString("data")
    val from: String? get() = bundle.getString("from")
    val to: String? get() = bundle.getString("to")
    val messageId: String? get() = bundle.getString("messageId")
    val sentTime: Long get() = bundle.getLong("sentTime")
    val messageType: String? get() = bundle.getString("messageType")
    val ttl: Int get() = bundle.getInt("ttl")
    val token: String? get() = bundle.getString("token")

    val dataOfMap: Map<String, String>
        get() {
            val text = data
            if (text.isNullOrEmpty()) return emptyMap()
            val obj = JSONObject(text)
            return obj.keys().asSequence().associateWith { obj.optString(it) }
        }

    val notification: Notification?
        get() = bundle.getBundle("notification")?.let { Notification(it) }

    class Notification internal constructor(private val bundle: Bundle) {
        private fun uri(key: String): Uri? = bundle.getString(key)?.let { Uri.parse(it) }

        val imageUrl: Uri? get() = uri("imageUrl")
        val title: String? get() = bundle.getString("title")
        val titleLocalizationKey: String? get() = bundle.getString("titleLocalizationKey")
        val titleLocalizationArgs: Array<String>? get() = bundle.getStringArray("titleLocalizationArgs")
        val body: String? get() = bundle.getString("body")
        val bodyLocalizationKey: String? get() = bundle.getString("bodyLocalizationKey")
        val bodyLocalizationArgs: Array<String>? get() = bundle.getStringArray("bodyLocalizationArgs")
        val icon: Uri? get() = uri("icon")
        val sound: String? get() = bundle.getString("sound")
        val tag: String? get() = bundle.getString("tag")
        val color: String? get() = bundle.getString("color")
        val clickAction: String? get() = bundle.getString("clickAction")
        val channelId: String? get() = bundle.getString("channelId")
        val link: Uri? get() = uri("link")
        val notifyId: Int get() = bundle.getInt("notifyId")
    }
}
