/*
 * Process-wide scan settings that QRCodeAnalyzer reads on every frame, so changes apply from the
 * next frame.
 */
package app.qrcode

import com.google.zxing.BarcodeFormat
import com.google.zxing.DecodeHintType

object ScanConfig {
    /**
     *  解码设置
     */
    val decodeHints : Map<DecodeHintType, Any> = mapOf(
        /**
         *  可能的格式
         */
        DecodeHintType.POSSIBLE_FORMATS to BarcodeFormat.values().asList(),
        /**
         *  尝试更仔细的工作
         */
        DecodeHintType.TRY_HARDER to true
    )

    /**
     *  二维数据解码模式
     */
    var scanMode = ScanMode.SINGLE

    /**
     *  二维码拍摄模式
     */
    var captureMode = CaptureMode.SINGLE

    /**
     *  解码一次后延缓解码时间间隔
     */
    var delayMillis = 0L
        /**
         * At zero, analyze skips the pause and closes each frame straight after decoding.
         */
        private set
}
