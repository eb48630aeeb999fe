/*
 * Tells whether frames after a detected code are dropped or decoded.
 */
package app.qrcode

enum class CaptureMode {
    /**
     *  拍摄到二维码后，对后续拍摄进行丢弃
     */
    SINGLE,

    /**
     *  拍摄到二维码后，对后续拍摄进行解码
     */
    CONTINUOUS
}
