/*
 * Holds a dialog button's label and optional click callback, with factory functions that supply
 * default cancel or confirm labels.
 */
package app.login.dialog

/**
 * 确认窗口的按钮
 */
data class ConfirmDialogButton(val text: String, val click: (() -> Unit)?) {

    /**
     * 创建默认的按钮
     */
    companion object ConfirmDialogButtonFactory {
        /**
         * 创建一个默认的取消按钮
         */
        fun createCancelButton(click: (() -> Unit)? = null): ConfirmDialogButton {
            // The label is fixed and the callback defaults to null, so the button can have no
            // action.
            return ConfirmDialogButton("取消", click)
        }

        /**
         * 创建一个默认的确定按钮
         */
        fun createConfirmButton(
            text: String?,
            click: (() -> Unit)? = null
        ): ConfirmDialogButton {
            // A null text falls back to the confirm label.
            return ConfirmDialogButton(text ?: "确定", click)
        }

        /**
         * 创建一个默认确定按钮
         */
        fun createDefaultConfirmButton(click: (() -> Unit)? = null): ConfirmDialogButton {
            return ConfirmDialogButton("确定", click)
        }

        /**
         * 创建一个按钮
         */
        fun createButton(
            text: String?,
            click: (() -> Unit)? = null
        ): ConfirmDialogButton {
            // A null text falls back to the cancel label, not the confirm one.
            return ConfirmDialogButton(text ?: "取消", click)
        }
    }
}
