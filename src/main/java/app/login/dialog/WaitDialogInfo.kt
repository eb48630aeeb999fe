/*
 * Describes the waiting dialog: whether it is shown and its optional message, built through two
 * factory functions.
 */
package app.login.dialog

/**
 * 展示等待窗口的具体数据，因为显示方式一样，因此可以修改这个对象从而修改窗口展示
 *
 */
data class WaitDialogInfo(
    val waiting: Boolean,
    val info: String?,
) {

    /**
     * 创建
     */
    companion object WaitDialogInfoFactory {

        /**
         * 创建隐藏窗口
         */
        fun createHidden(): WaitDialogInfo {
            // The hidden state carries no message.
            return WaitDialogInfo(false, null)
        }

        /**
         * 创建展示窗口
         */
        fun createShowing(info: String?): WaitDialogInfo {
            // Showing with a null info is allowed.
            return WaitDialogInfo(true, info)
        }
    }
}
