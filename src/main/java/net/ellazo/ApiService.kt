/*
 * Retrofit interface in which each suspend method maps to one endpoint relative to the base URL;
 * request bodies are serialized and results parsed by the converter installed on the Retrofit
 * instance.
 */
package net.ellazo

import app.login.request.LoginRequest
import app.login.request.PushRequest
import app.login.request.ResetPasswordRequest
import app.login.request.ScanDataRequest
import app.login.request.SendCodeRequest
import app.login.response.LoginResponse
import app.login.response.PushResponse
import app.login.response.RoleInfoResponse
import com.syneren.update_app.UpdateAppBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * 所有的API Service的接口
 */
internal interface ApiService {

    @POST("api/Platform/HZRD/loginVerifyByApp")
    suspend fun loginVerifyByApp(@Body request: LoginRequest): LoginResponse

    /**
     * 推送
     */
    @POST("api/Home/GetPushRouter")
    suspend fun getPushRouter(@Body pushRequest: PushRequest): PushResponse


    @POST
    suspend fun fetchUrl(@Url url: String, @Body beanMap: Map<String, String>): UpdateAppBean

    /**
     * Declares no body, so Retrofit sends this POST with an empty body.
     */
    @POST("api/Home/GetCurrentRoleInfo")
    suspend fun getCurrentRoleInfo(): RoleInfoResponse

    /**
     * beanMap entries become query parameters on the given url.
     */
    @GET
    suspend fun getUrl(@Url url: String, @QueryMap beanMap: Map<String, String>): UpdateAppBean


    /**
     * Declared as Any, so callers receive an untyped payload.
     */
    @POST("api/Platform/HZRD/sendCodeByApp")
    suspend fun sendCodeByApp(@Body sendCodeRequest: SendCodeRequest): Any

    @POST("api/Home/ChangePassword")
    suspend fun changePassword(@Body resetPasswordRequest: ResetPasswordRequest): Any

    /**
     * 扫一扫签到
     */
    @POST("api/ActivityManage/ActivityAttendance/AttendenceSignFromScan")
    suspend fun attendanceSignFromScan(@Body params:ScanDataRequest):String
}
