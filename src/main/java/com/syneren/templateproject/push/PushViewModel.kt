/*
 * Looks up the navigation target for a push message. On success the PushResponse is posted to
 * routeLiveData; when requestApi invokes its first lambda, that lambda's error message is posted
 * to errorLiveData. HuaweiPushRoutActivity observes both. A null bizId is sent as an empty string.
 */
package com.syneren.templateproject.push

import androidx.lifecycle.MutableLiveData
import app.config.commentApi
import app.login.request.PushRequest
import app.login.response.PushResponse
import app.push.bean.PushMessage
import com.syneren.templateproject.base.BaseViewModel

class PushViewModel : BaseViewModel() {

    val routeLiveData = MutableLiveData<PushResponse>()
    val errorLiveData = MutableLiveData<String?>()

    fun getPushRouter(msg: PushMessage) {
        requestApi({
            errorLiveData.postValue(it.message)
        }) { api, local ->
            val commentService = api.commentApi
            val request = PushRequest(msg.bizType, msg.bizId ?: "")
            val result = commentService.getPushRouter(request)
            routeLiveData.postValue(result)
        }
    }
}
