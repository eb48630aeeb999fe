/*
 * Wraps a click listener so that clicks arriving within delayMillis of the last accepted click are
 * ignored.
 */
package app.common.helpers

import android.view.View

/**
 * 防抖点击扩展函数
 * @param delayMillis 防抖延迟时间（毫秒），默认300ms
 * @param listener 点击回调
 */
fun View.setOnClickListenerUnFast(
    delayMillis: Long = 300,
    listener: (View) -> Unit
) {
    setOnClickListener(object : View.OnClickListener {
        private var lastClickTime: Long = 0L

        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            // With 300 ms and an accepted click at 1000, clicks at 1250 and 1300 are dropped and
            // 1301 passes.
            if (currentTime - lastClickTime > delayMillis) {
                lastClickTime = currentTime
                listener(v)
            }
        }
    })
}
