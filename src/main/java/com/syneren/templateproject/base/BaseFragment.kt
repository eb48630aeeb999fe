/*
 * Base fragment for subclasses: lazily reads fragment arguments, closes the host activity, and
 * shows a confirm dialog only when the host is a BaseActivity.
 */
package com.syneren.templateproject.base

import app.base2.BaseActivity
import com.syneren.frame.core.CoreFragment
import app.login.dialog.ConfirmDialogInfo

abstract class BaseFragment : CoreFragment() {
    /**
     * The bundle is read on first access, not at declaration; a missing key or null value throws,
     * and the unchecked cast to T fails only where the value is used.
     */
    fun <T> requireArgument(key: String) = lazy {
        (arguments?.get(key) ?: throw Exception("参数不存在")) as T
    }

    /**
     * Like requireArgument, but a missing key gives null.
     */
    fun <T> optArgument(key: String) = lazy {
        (arguments?.get(key)) as T?
    }


    open fun onPrepare() = Unit

    fun closeActivity() = requireActivity().finish()

    fun showInfo(info: ConfirmDialogInfo) {
        val activity = this.activity
        if (activity is BaseActivity) {
            activity.showDialog(info)
        }
    }

    open fun onBackPressed(): Boolean = false
}
