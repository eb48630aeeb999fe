/*
 * Host-app callbacks giving the IM module its app id and current user, and handling sign-in,
 * binding, chat opening and unread counts.
 */
package im.core.provider

import android.content.Context

interface IMProvider {

    fun getSdkAppId(): String?

    fun getUserId(): String?

    fun login(context: Context?, userId: String?, userSig: String?)

    fun bindAccount(context: Context?, userId: String?, userSig: String?)

    fun openChat(context: Context?, userId: String?)

    fun setUnreadCount(count: Int)
}
