package app.login.dialog

/**
 * 展示确认窗口的具体数据，因为显示方式一样，因此可以修改这个对象从而修改窗口展示
 * @param button2 默认为一个确定对象
 */
data class ConfirmDialogInfo(
    val title: String? = null,
    val content: String,
    val button1: ConfirmDialogButton? = null,
    val button2: ConfirmDialogButton? = ConfirmDialogButton.createDefaultConfirmButton()
)
