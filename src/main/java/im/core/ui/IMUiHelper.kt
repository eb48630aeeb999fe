/*
 * UI-facing IM helpers: a non-cancellable forced-logout dialog, the IM fragment factory, and
 * friend binding. bindFriendByJson parses a contact JSON into identifier and display name and
 * hands them to bindFriend, which calls the server's bind API through ApiClient and opens a
 * one-to-one chat when it succeeds, so IMKit.init must have set up ApiClient first.
 */
package im.core.ui

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.common.helpers.LogoutHelper
import androidx.fragment.app.Fragment
import com.syneren.module.im.activity.ChatActivity
import com.syneren.module.im.bean.request.BindFriendsRequest
import com.syneren.module.im.bean.response.IMConnectPersonResponse
import com.syneren.module.im.fragment.IMFragment
import app.im.api.ImApi
import im.core.provider.IMProvider
import app.rx.RxHelper
import com.project.net.http.ApiClient
import com.project.net.http.callback.ResponseCallback
import com.project.net.http.error.ApiError
import com.blankj.utilcode.util.GsonUtils
import com.tencent.imsdk.v2.V2TIMConversation

object IMUiHelper {
    /**
     * Null until IMKit.init sets it.
     */
    var provider: IMProvider? = null

    /**
     * The IM session ended (kicked, or signed in elsewhere): tells the user so, and signs out
     * when they confirm; the dialog can't be dismissed otherwise.
     */
    fun forceLogout(activity: Activity, message: String) {
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton("确定") { _, _ -> LogoutHelper.logout() }
            .show()
    }

    fun createFragment(title: String): Fragment {
        return IMFragment.newInstance(title)
    }

    fun bindFriendByJson(context: Context?, json: String?) {
        val response =
            GsonUtils.fromJson(json, IMConnectPersonResponse::class.java)
        // A null parse result leaves both values null, and the bind request is still sent.
        bindFriend(
            context,
            response?.identifier,
            response?.deputyName
        )
    }

    fun bindFriend(
        context: Context?,
        identifier: String?,
        deputyName: String?
    ) {
        RxHelper.subscribe(
            ApiClient.create(ImApi::class.java)
                .bindFriends(BindFriendsRequest(identifier)),
            object : ResponseCallback<Void>() {
                override fun onSuccess(
                    data: Void?,
                    msg: String?
                ) {
                    // The identifier that was bound becomes the chat peer; deputyName is passed on
                    // as given.
                    ChatActivity.start(context, identifier, deputyName, V2TIMConversation.V2TIM_C2C)
                }

                // Failures are dropped here, so no chat opens.
                override fun onFailure(exception: ApiError) {

                }
            })
    }
}
