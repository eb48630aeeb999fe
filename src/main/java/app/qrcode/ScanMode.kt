/*
 * Picks the ZXing reader, multi-code or single-code, used per frame.
 */
package app.qrcode

enum class ScanMode {
    /**
     *  解码多个二维码、条码
     */
    MULTIPLE,

    /**
     *  只解码一个二维码、条码
     */
    SINGLE
}
