/*
 * Decodes CameraX frames into barcode texts with ZXing. For each frame, analyze launches a
 * coroutine in which decode copies the luminance plane on the IO dispatcher and rotates it a
 * quarter turn. It then runs the reader that ScanConfig.scanMode selects. Texts go to onResult,
 * frames that fail are skipped silently, and each frame is closed after the optional delay.
 */
package app.qrcode

import android.graphics.ImageFormat
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.lifecycle.LifecycleCoroutineScope
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.multi.GenericMultipleBarcodeReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QRCodeAnalyzer(private val lifecycleScope: LifecycleCoroutineScope, val onResult: (List<String>) -> Unit): ImageAnalysis.Analyzer {
    /**
     * Built lazily once and reused across frames; the multiple reader wraps its own
     * MultiFormatReader.
     */
    private val multiReader by lazy {
        MultiFormatReader().apply {
            setHints(ScanConfig.decodeHints)
        }.let {
            GenericMultipleBarcodeReader(it)
        }
    }
    private val singleReader by lazy {
        MultiFormatReader().apply {
            setHints(ScanConfig.decodeHints)
        }
    }

    override fun analyze(image: ImageProxy) {
        lifecycleScope.launch {
            try {
                decode(image).map {
                    it.text
                }.let {
                    onResult(it)
                }
            } catch (ex: Exception) {
                // 解码失败则忽略本帧
            }
            if (ScanConfig.delayMillis > 0)
                delay(ScanConfig.delayMillis)
            // Closing only after the delay keeps this frame open, so CameraX holds back new frames
            // meanwhile.
            image.close()
        }
    }

    suspend fun decode(image: ImageProxy): Array<Result>{
        return withContext(Dispatchers.IO){
            // Non-YUV frames throw, which analyze catches, so the frame is skipped.
            if (ImageFormat.YUV_420_888 != image.format
                && ImageFormat.YUV_422_888 != image.format
                && ImageFormat.YUV_444_888 != image.format){
                throw Exception ("expect YUV, now = ${image.format}")
            }
            val planes: Array<ImageProxy.PlaneProxy> = image.planes
            // Plane 0 of a YUV image is the Y (luminance) plane, the only data ZXing needs.
            val buffer = planes[0].buffer
            val data = ByteArray(buffer.remaining()).apply {
                buffer.get(this)
            }
            val width: Int = image.width
            val height = image.height
            // 竖屏需要翻转width / heigth
            val rotatedData = ByteArray(data.size)
            run {
                var y = 0
                while (y < image.height) {
                    // Rotates clockwise: with width 4 and height 3, pixel x=1,y=0 lands at
                    // 1*3+3-0-1=5.
                    for (x in 0 until image.width) rotatedData[x * image.height + image.height - y - 1] =
                        data[x + y * image.width]
                    y++
                }
            }

            // Width and height are swapped to match the rotated buffer, and the final true mirrors
            // it horizontally.
            val source = PlanarYUVLuminanceSource(rotatedData, height, width, 0, 0, height, width, true)
            val bitmap = BinaryBitmap(HybridBinarizer(source))
            when (ScanConfig.scanMode){
                ScanMode.MULTIPLE -> multiReader.decodeMultiple(bitmap)
                // If nothing is found, ZXing throws NotFoundException, and analyze swallows it.
                ScanMode.SINGLE -> arrayOf(singleReader.decodeWithState(bitmap))
            }
        }
    }
}
