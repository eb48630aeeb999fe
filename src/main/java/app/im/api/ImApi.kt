package app.im.api

import com.project.net.http.response.model.ApiResponse
import com.syneren.module.im.bean.IMUserInfoBean
import com.syneren.module.im.bean.request.BindFriendsRequest
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The IM server's calls, all relative to the server url given to ApiClient.init.
 */
interface ImApi {
    /**
     * Makes the user a friend of the signed-in user on the IM side, so a one-to-one chat can start.
     */
    @POST("api/IM/BindFriends")
    fun bindFriends(@Body request: BindFriendsRequest): Observable<ApiResponse<Void>>

    /**
     * The signed-in user's IM account (identifier, signature, avatar), for signing in to IM.
     */
    @POST("api/IM/GetIMUserInfo")
    fun getIMUserInfo(): Observable<ApiResponse<IMUserInfoBean>>
}
