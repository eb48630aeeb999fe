/*
 * Base for the app's activities: it applies a per-subclass screen orientation once attached, drops
 * back presses that come too fast or that a BaseFragment handles, and turns a view model's error
 * and wait events into XPopup confirm and loading dialogs, each kept in one field so a new dialog
 * replaces the shown one.
 */
package app.base2

import android.content.pm.ActivityInfo
import androidx.lifecycle.Observer
import com.syneren.templateproject.base.BaseFragment
import com.syneren.templateproject.base.BaseViewModel
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.ConfirmPopupView
import com.lxj.xpopup.impl.LoadingPopupView
import app.base.BaseActivity as CommonActivity
import app.login.dialog.ConfirmDialogInfo
import app.login.dialog.WaitDialogInfo
import com.blankj.utilcode.util.CacheMemoryUtils

abstract class BaseActivity : CommonActivity() {
    /**
     * Resolved on first use of the delegate; throws when the extras, the key or its value are
     * absent.
     */
    fun <T> requiredExtra(key: String) = lazy<T> {
        intent.extras?.get(key) as? T ?: throw Exception("参数不存在")
    }

    fun <T> optionalExtra(key: String) = lazy<T?> {
        intent.extras?.get(key) as? T
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        requestedOrientation = screenOrientation
    }

    open val screenOrientation: Int
        get() = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

    final override fun onBackPressed() {
        if (isFastClick()) return
        super.onBackPressed()
    }

    /**
     * The stored timestamp is only refreshed when a press is accepted. Back is also swallowed when
     * any attached BaseFragment handles it in onBackPressed.
     */
    open fun isFastClick(): Boolean {
            // The stamp is kept in the process-wide memory cache, shared by every BaseActivity.
            // After a press accepted at 1000 ms, one at 1300 is dropped and one at 1600 passes;
            // the first press reads the default 0 and passes.
            val clickTime = CacheMemoryUtils.getInstance()
                .get("BaseActivity_onBackPressed_fastClickTime", 0L)
            val elapsed = System.currentTimeMillis() - clickTime
            if (elapsed < 500) return true
            CacheMemoryUtils.getInstance()
                .put("BaseActivity_onBackPressed_fastClickTime", System.currentTimeMillis())
            supportFragmentManager.fragments.forEach {
                if ((it as? BaseFragment)?.onBackPressed() == true) return true
            }
            return false
        }

    private var loadingPopup: LoadingPopupView? = null
    private var confirmPopup: ConfirmPopupView? = null

    fun observeViewModel(vm: BaseViewModel) {
        vm.errorEvents.observe(this, Observer(::showDialog))
        vm.waitEvents.observe(this, Observer(::showLoading))
    }

    open fun showMessage(title: String?, content: String) =
        showDialog(ConfirmDialogInfo(title, content))

    /**
     * Dismisses the current confirm popup first; button2 supplies the confirm text and listener,
     * button1 the cancel ones, and the cancel button is hidden when button1 is null.
     */
    open fun showDialog(info: ConfirmDialogInfo) {
        confirmPopup?.dismiss()
        confirmPopup = XPopup.Builder(this).asConfirm(
            info.title, info.content,
            info.button1?.text, info.button2?.text,
            info.button2?.click?.let(::ConfirmAction),
            info.button1?.click?.let(::CancelAction),
            info.button1 == null,
            0
        )
        confirmPopup?.show()

    }

    open fun showLoading(info: WaitDialogInfo) {
        // True replaces any shown loading popup with a new one; false only dismisses it.
        if (info.waiting) {
            loadingPopup?.dismiss()
            loadingPopup = XPopup.Builder(this).asLoading(info.info)
            loadingPopup?.show()
        } else {
            loadingPopup?.dismiss()
        }
    }

}
