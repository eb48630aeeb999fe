/*
 * LiveData carrying the waiting-dialog state.
 */
package app.login.dialog

import androidx.lifecycle.LiveData

/**
 * 观察展示dialog的变量
 *
 */
class WaitDialogLiveData : LiveData<WaitDialogInfo>() {

    /**
     * 修改展示对象
     */
    fun postInfo(info: WaitDialogInfo) {
        // Uses setValue rather than postValue, so callers must be on the main thread.
        super.setValue(info)
    }

}
