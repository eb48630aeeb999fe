/*
 * Adapts a Kotlin lambda to XPopup's confirm listener for showDialog.
 */
package app.base2

import com.lxj.xpopup.interfaces.OnConfirmListener

class ConfirmAction(val callback: () -> Unit) : OnConfirmListener {
    override fun onConfirm() {
        callback.invoke()
    }
}
