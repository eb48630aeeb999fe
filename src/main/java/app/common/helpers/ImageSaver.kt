/*
 * Downloads an image from a URL into a Bitmap, saves a Bitmap as a PNG under DCIM/<app name>, and
 * offers a one-item bottom menu that runs both steps through SaveDialogListener. Below Android Q
 * the PNG is written as a file and passed to the media scanner, whose completion reaches the
 * caller through ImageScanListener. From Q on, the image is inserted through MediaStore and
 * streamed to the returned content Uri. launchByContext supplies the coroutine scope that
 * SaveDialogListener runs this work in.
 */
package app.common.helpers

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.webkit.MimeTypeMap
import androidx.lifecycle.lifecycleScope
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.Utils
import com.lxj.xpopup.XPopup
import java.io.IOException
import java.io.OutputStream
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object ImageSaver {
    /**
     * 根据给定的[imageUrl]下载并返回一个[Bitmap]。
     * @param imageUrl 图片的URL
     * @return 下载后的[Bitmap]对象。
     */
    fun downloadBitmap(imageUrl: String): Bitmap? {
        // Returns null for an empty URL without touching the network, and for any IOException,
        // which includes a malformed URL. The call blocks, so it has to run off the main thread.
        var bitmap: Bitmap? = null
        try {
            if (!TextUtils.isEmpty(imageUrl)) {
                val url = URL(imageUrl)
                val inputStream = url.openStream()
                // decodeStream returns null for data it cannot decode, so null also means an
                // unsupported or corrupt image. The stream is closed even if decoding throws.
                bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
        return bitmap
    }

    /**
     * 根据[context]选择协程作用域启动[block]。
     */
    fun launchByContext(context: Context, block: suspend CoroutineScope.() -> Unit): Job {
        // An AppCompatActivity's lifecycleScope cancels the job when the activity is destroyed.
        // Any other Context falls back to CoroutineHelper.
        return if (context is AppCompatActivity) {
            context.lifecycleScope.launch(block = block)
        } else {
            CoroutineHelper.launch(block = block)
        }
    }

    /**
     * 保存图片到相册
     * @param bitmap 欲保存的图片
     * @param completedBlock 保存完成回调，参数为图片 Uri
     */
    fun saveBitmapToGallery(bitmap: Bitmap, completedBlock: (Uri) -> Unit) {
        // The millisecond timestamp keeps saves made at different moments from sharing a name.
        val fileName = "save_${System.currentTimeMillis()}.png"
        // 构建 DCIM/应用名/文件名 路径
        val appDir = Environment.getExternalStorageDirectory() / Environment.DIRECTORY_DCIM /
            AppUtils.getAppName()
        val file = appDir / fileName
        appDir.mkdirs()

        // PNG is lossless, so the quality value 90 passed below is ignored by the compressor.
        val format = Bitmap.CompressFormat.PNG
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // completedBlock is reached only if the file save succeeds and the scan then
            // completes. The MIME type comes from the .png extension, which gives image/png.
            if (ImageUtils.save(bitmap, file, format, 90, true)) {
                val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(file.absolutePath)
                )
                MediaScannerConnection.scanFile(
                    Utils.getApp().applicationContext,
                    arrayOf(file.absolutePath),
                    arrayOf(type),
                    ImageScanListener(completedBlock)
                )
            }
        } else {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                // The type of what is written (PNG): MediaStore refuses a wildcard such as image/*.
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            }
            // When external storage is not mounted, the entry goes to the internal volume instead.
            val insertUri = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            } else {
                MediaStore.Images.Media.INTERNAL_CONTENT_URI
            }
            values.put(
                MediaStore.Images.Media.RELATIVE_PATH,
                "${Environment.DIRECTORY_DCIM}/${AppUtils.getAppName()}"
            )
            val res = Utils.getApp().contentResolver
            // A null from insert throws here, before any stream is opened or completedBlock is
            // called.
            val uri = res.insert(insertUri, values)!!
            
            var fos: OutputStream? = null
            try {
                fos = Utils.getApp().contentResolver.openOutputStream(uri)
                bitmap.compress(format, 90, fos)
            } catch (e: Exception) {
                e.printStackTrace()
                // Nothing was written: the empty entry goes and completedBlock is not called.
                res.delete(uri, null, null)
                return
            } finally {
                try {
                    fos?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            // Called only once the stream was written.
            completedBlock(uri)
        }
    }

    /**
     * 显示保存确认对话框的方法
     */
    fun showSaveDialog(context: Context, url: String) {
        // Selecting the single item hands the context and url to SaveDialogListener, which does
        // the download and the save.
        val builder = XPopup.Builder(context)
        val items = listOf("保存图片").toTypedArray()
        builder.asBottomList("", items, SaveDialogListener(context, url)).show()
    }
}
