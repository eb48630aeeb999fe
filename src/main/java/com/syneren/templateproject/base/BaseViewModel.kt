/*
 * Base ViewModel that runs network calls in viewModelScope with shared error handling. requestApi
 * passes the two network holders to the request, then turns any failure into a logout, a toast or
 * a callback. When the call ends it always posts a hidden wait-dialog event. Error and wait state
 * are exposed as live data for the view to observe.
 */
package com.syneren.templateproject.base

import androidx.lifecycle.viewModelScope
import com.syneren.frame.core.CoreViewModel
import app.network.NetworkModule
import app.network.holder.LazyHolder
import app.network.retrofit.RetrofitHolder
import app.common.helpers.showToast
import app.common.helpers.LogoutHelper
import app.login.dialog.ConfirmDialogLiveData
import app.login.dialog.WaitDialogInfo
import app.login.dialog.WaitDialogLiveData
import net.ellazo.ApiException
import net.elrarix.ResultCode
import net.elrarix.ResultException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/// 基类ViewModel
open class BaseViewModel : CoreViewModel() {

    val errorEvents: ConfirmDialogLiveData = ConfirmDialogLiveData()

    private val waitDialogLiveData = WaitDialogLiveData()

    // 获取网络请求对象
    fun getLazyHolder() = NetworkModule.lazyHolder
    fun getRetrofitHolder() = NetworkModule.retrofitHolder

    val waitEvents: WaitDialogLiveData
        get() = waitDialogLiveData

    // 通用的异常处理的方法
    fun <T> requestApi(
        onResultError: ((ResultException) -> Unit)?,
        onApiError: ((ApiException) -> Unit)?,
        showError: Boolean,
        request: suspend CoroutineScope.(RetrofitHolder, LazyHolder) -> T
    ) = viewModelScope.launch {
        // Any exception from the request is caught here, so the launched job never fails through
        // its scope; a cancelled request ends quietly.
        try {
            request(getRetrofitHolder(), getLazyHolder())
        } catch (e: Exception) {
            // If the coroutine was cancelled, this rethrows the cancellation, so no toast or
            // callback runs; the finally block still runs.
            ensureActive()
            e.printStackTrace()
            // For example, a ResultException with code KICKED logs out even when showError is
            // false, but onResultError is still invoked afterwards.
            when (e) {
                is ResultException -> {
                    if (e.code == ResultCode.KICKED) {
                        // 被踢出：退出登录，登录页显示服务器的提示
                        LogoutHelper.logout(e.message)
                    } else if (showError) {
                        showToast("${e.message ?: "接口错误"}")
                    }
                    onResultError?.invoke(e)
                }
                else -> {
                    // Any other exception is wrapped by ApiException.create before it is shown and
                    // passed to the callback.
                    val exception = ApiException.create(e)
                    if (showError) {
                        showToast("${exception.message ?: "接口错误"}")
                    }
                    onApiError?.invoke(exception)
                }
            }
        } finally {
            // This runs after success, failure and cancellation, so any wait dialog a caller
            // opened is hidden whatever the outcome.
            waitEvents.postInfo(WaitDialogInfo.createHidden())
        }
    }

    /**
     * Convenience overload: one onError handler receives both ResultException and wrapped
     * ApiException failures. With the defaults, errors are toasted and no callback runs.
     */
    fun <T> requestApi(
        onError: ((Exception) -> Unit)? = null,
        showError: Boolean = true,
        request: suspend CoroutineScope.(RetrofitHolder, LazyHolder) -> T
    ): Job = requestApi(onError, onError, showError, request)
}
