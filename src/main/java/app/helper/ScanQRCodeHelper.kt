/*
 * Runs continuous QR scanning for attendance sign-in. scanAsync sets the scan modes on ScanConfig
 * and registers a list callback together with an action that opens the scan activity. Each batch
 * of codes passes through a per-code five-second throttle, and the codes that pass are submitted
 * one by one inside a coroutine. Each submission shows a blocking loading popup, sends the code
 * with bizData to the attendance API, and toasts the reply or an error text. The throttle map is
 * shared by all callbacks, and writes to it are synchronized on the map itself.
 */
package app.helper

import android.content.Intent
import app.common.helpers.CoroutineHelper
import app.common.helpers.showToast
import app.config.commentApi
import app.login.request.ScanDataRequest
import app.network.NetworkModule
import app.qrcode.CaptureMode
import app.qrcode.QRCodeCallback
import app.qrcode.ScanConfig
import app.qrcode.ScanMode
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.VibrateUtils
import com.lxj.xpopup.XPopup
import com.syneren.templateproject.modules.comment.CustomQrCodeActivity

object ScanQRCodeHelper {
    /**
     * 定义一个 Map 变量 lastScanTimes，用于记录每个二维码上次扫描的时间，
     * 并使用 synchronized 块来确保同步访问 lastScanTimes 变量。
     * 根据扫描的二维码和当前时间的差值来判断是否在 5 秒内已经扫描过该二维码。
     * 如果允许扫描，则更新对应二维码的扫描时间。
     */
    private val lastScanTimes = mutableMapOf<String, Long>()

    /**
     * Entries 5 s old or older are pruned first; a code is then allowed if its last scan is more
     * than 5000 ms ago, or unknown, which counts as 0. Example: a code scanned at t=1000 and seen
     * again at t=4000 differs by 3000 ms and is rejected; at t=7000 its entry has been pruned, so
     * the scan is allowed.
     */
    private fun allowScan(qrCode: String): Boolean {
        val currentTime = System.currentTimeMillis()
        synchronized(lastScanTimes) {
            val recentScans = lastScanTimes.filterTo(mutableMapOf()) { (_, lastTime) ->
                currentTime - lastTime < 5_000
            }

            lastScanTimes.clear()
            lastScanTimes.putAll(recentScans)
        }

        // 判断这个二维码在5秒内有没有扫描过
        val lastScanTime = lastScanTimes[qrCode] ?: 0L
        if (currentTime - lastScanTime > 5_000) {
            // 允许扫描当前二维码，并更新上次扫描时间
            synchronized(lastScanTimes) {
                lastScanTimes[qrCode] = currentTime
            }
            return true
        }
        // 不允许扫描
        return false
    }


    /**
     * 不停的扫码; [onAnswer] gets the text shown for each sign-in.
     */
    fun scanAsync(bizData: String, onAnswer: (String) -> Unit = {}) {
        ScanConfig.scanMode = ScanMode.SINGLE
        ScanConfig.captureMode = CaptureMode.CONTINUOUS
        QRCodeCallback.setCallbackAndCustomize(
            ScanCodeListCallback(bizData, onAnswer),
            LaunchQrCodeAction
        )
    }

    // 扫码结果回调：对允许扫描的每个码提交签到
    private class ScanCodeListCallback(private val bizData: String, private val onAnswer: (String) -> Unit) : (List<String>) -> Unit {
        override fun invoke(codeList: List<String>) {
            handleCodes(codeList)
        }

        private fun handleCodes(codes: List<String>) {
            CoroutineHelper.launch {
                // Codes are handled in order: each attendanceSign call suspends until its request
                // finishes before the next code is checked, and onAnswer runs once for each
                // allowed code.
                for (scanCode in codes) {
                    if (allowScan(scanCode)) {
                        onAnswer(attendanceSign(scanCode, bizData))
                    }
                }
            }
        }
    }

    // 打开扫码页面的一个辅助方法
    private object LaunchQrCodeAction : () -> Unit {
        override fun invoke() {
            val intent = Intent(Utils.getApp(), CustomQrCodeActivity::class.java)
            // 通过 FLAG_ACTIVITY_NEW_TASK 确保activity在新的task栈（仅通过上下文启动activity时需要）
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            Utils.getApp().startActivity(intent)
        }
    }

    /**
     * 网络请求接口
     */
    suspend fun attendanceSign(scanData: String, bizData: String): String {

        val activity = ActivityUtils.getTopActivity()
        val loading = XPopup.Builder(activity)
        loading.dismissOnBackPressed(false)
        loading.dismissOnTouchOutside(false)
        val popup = loading.asLoading("提交中...")
        popup.show()
        // Any exception becomes the answer text "签到失败，" followed by its message, so callers always
        // receive a string; the finally block dismisses the popup on both paths before the toast
        // is shown.
        val answer = try {
            // Vibrates for 500 ms before the request is sent.
            VibrateUtils.vibrate(500)
            LogUtils.i("ScanCode 扫码成功:" + scanData)
            val rep = NetworkModule.retrofitHolder.commentApi.attendanceSignFromScan(ScanDataRequest(scanData,bizData))
            LogUtils.i("ScanCode 签到成功:" + rep)
            rep
        } catch (e: Exception) {
            LogUtils.i("ScanCode 签到失败:" + e.message)
            "签到失败，" + e.message
        } finally {
            popup.smartDismiss()
        }
        showToast(answer)
        return answer
    }

}
