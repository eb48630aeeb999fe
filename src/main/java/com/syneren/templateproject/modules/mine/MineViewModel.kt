/*
 * Holds the current user's role info for MineFragment, exposed read-only, with only getMineInfo
 * writing it.
 */
package com.syneren.templateproject.modules.mine

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.config.commentApi
import app.login.response.RoleInfoResponse
import com.syneren.templateproject.base.BaseViewModel

class MineViewModel: BaseViewModel() {
    private val _mutableMineInfo = MutableLiveData<RoleInfoResponse>()
    val mineInfo: LiveData<RoleInfoResponse>
        get() = _mutableMineInfo

    fun getMineInfo() {
        // Each result of getCurrentRoleInfo replaces the value and notifies active observers, and
        // the local parameter is not used.
        requestApi { api, local ->
            _mutableMineInfo.value = api.commentApi.getCurrentRoleInfo()
        }
    }
}
