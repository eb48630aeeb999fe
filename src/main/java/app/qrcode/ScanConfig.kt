package app.qrcode

object ScanConfig {
    /**
     *  解码设置
     */
    val decodeHints : Map<h.h.d.e_2, Any> = mapOf(
        /**
         *  可能的格式
         */
        h.h.d.e_2.POSSIBLE_FORMATS to h.h.d.a.values().asList(),
        /**
         *  尝试更仔细的工作
         */
        h.h.d.e_2.TRY_HARDER to true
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
         * Only this object can change it, so the analyzer's post-decode delay is 0 unless set
         * here.
         */
        private set
}
