/*
 * Holds one global result callback, stored before customize runs.
 */
package app.qrcode

object QRCodeCallback {
    var callback: ((List<String>) -> Unit)? = null

    fun setCallbackAndCustomize(call: (List<String>) -> Unit, customize: () -> Unit){
        callback = call
        customize ()
    }
}
