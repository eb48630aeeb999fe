/*
 * Adapts a Kotlin callback to MediaScannerConnection's completion listener, passing on the scanned
 * Uri and dropping the path.
 */
package app.common.helpers

import android.media.MediaScannerConnection
import android.net.Uri

/**
 * 图片扫描完成监听器
 */
class ImageScanListener internal constructor(private val callback: (uri: Uri) -> Unit) :
    MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri) {
        callback(uri)
    }
}
