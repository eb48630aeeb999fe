/*
 * Adapts a Kotlin lambda to XPopup's cancel listener for showDialog.
 */
package app.base2

import com.lxj.xpopup.interfaces.OnCancelListener

class CancelAction(val callback: () -> Unit) : OnCancelListener {
    override fun onCancel() {
        callback.invoke()
    }
}
