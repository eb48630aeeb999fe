package app.im.api

import app.data.model.PageResult
import com.project.net.http.response.model.ApiResponse
import com.syneren.module.im.bean.IMUserInfoBean
import com.syneren.module.im.bean.Deputy
import com.syneren.module.im.bean.DeputyContactTypeBean
import com.syneren.module.im.bean.DirectoryData
import com.syneren.module.im.bean.FixedContactBean
import com.syneren.module.im.bean.request.AddImMeberRequest
import com.syneren.module.im.bean.request.BindFriendsRequest
import com.syneren.module.im.bean.request.DeleteImGroupRequest
import com.syneren.module.im.bean.request.DirectorySearchRequest
import com.syneren.module.im.bean.request.GetDeputyContactListRequest
import com.syneren.module.im.bean.request.GetDirectoryDataIMRequest
import com.syneren.module.im.bean.request.GetSingleSearchPageRequest
import com.syneren.module.im.bean.request.PageDataRequest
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

    /**
     * One page of contacts (people, or groups for tab 3) whose names hold the keyword.
     */
    @POST("api/IM/GetSingleSearchPageContacts")
    fun getSingleSearchPageContacts(@Body request: PageDataRequest<GetSingleSearchPageRequest>): Observable<ApiResponse<PageResult<FixedContactBean>>>

    /**
     * One page of deputies and of the user's groups whose names hold the keyword.
     */
    @POST("api/IM/GetSingleSearchPageDeputies")
    fun getSingleSearchPageDeputies(@Body request: PageDataRequest<GetSingleSearchPageRequest>): Observable<ApiResponse<PageResult<Deputy>>>

    /**
     * The regions under a region (the top ones for none) and the deputies in it.
     */
    @POST("api/IM/GetRegionList")
    fun getRegionList(@Body request: GetDirectoryDataIMRequest): Observable<ApiResponse<DirectoryData>>

    @POST("api/IM/SearchDirectories")
    fun searchDirectories(@Body request: DirectorySearchRequest): Observable<ApiResponse<List<Deputy>>>

    /**
     * Adds the comma-separated identifiers to the group.
     */
    @POST("api/IM/AddImMember")
    fun addImMember(@Body request: AddImMeberRequest): Observable<ApiResponse<Void>>

    /**
     * Has the server take up the group's members again after they changed.
     */
    @POST("api/IM/GetImGroupInfo")
    fun getImGroupInfo(@Body request: DeleteImGroupRequest): Observable<ApiResponse<Void>>

    /**
     * This takes the same request type as getImGroupInfo, and only the path tells the two apart.
     * The answer has no data, so only success or failure counts.
     */
    @POST("api/IM/DeleteImGroup")
    fun deleteImGroup(@Body request: DeleteImGroupRequest): Observable<ApiResponse<Void>>

    /**
     * The signed-in user's fixed-contact categories.
     */
    @POST("api/IM/GetImFavoriteContactGroupList")
    fun getImFavoriteContactGroupList(): Observable<ApiResponse<List<DeputyContactTypeBean>>>

    /**
     * The fixed contacts of one contact category.
     */
    @POST("api/IM/GetImFavoriteContactList")
    fun getImFavoriteContactList(@Body request: GetDeputyContactListRequest): Observable<ApiResponse<List<FixedContactBean>>>
}
