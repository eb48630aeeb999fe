package app.login.dialog

import androidx.lifecycle.LiveData

/**
 * 观察展示dialog的变量
 *
 */
class ConfirmDialogLiveData : LiveData<ConfirmDialogInfo>() {
}
