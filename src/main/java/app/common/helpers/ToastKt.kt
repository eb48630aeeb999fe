/*
 * Shows msg as a short toast through ToastUtils.
 */
package app.common.helpers

import com.blankj.utilcode.util.ToastUtils

/**
 * 显示吐司
 */
fun showToast(msg: String?) {
    ToastUtils.showShort(msg)
}
