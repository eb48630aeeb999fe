package app.common.helpers

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UriUtils
import java.io.File
import java.util.Locale

operator fun File.div(childName: String) = File(this, childName)

/**
 * The extension of the URL's last path segment, with its dot: ".pdf" for "http://h/a/b.pdf?v=1".
 * A segment without a dot gives an empty string.
 */
val String.urlFileSuffix: String
    get() {
        val lastSegment = Uri.parse(this).lastPathSegment.orEmpty()
        return if (lastSegment.contains(".")) lastSegment.substring(lastSegment.lastIndexOf(".")) else ""
    }

val Context.mimeTypeTable: MimeTypeTable
    get() {
        return MimeTypeTable
    }

/**
 * 获取文件的MimeType
 */
val File.MIME: String
    get() {
        //设置mimeType
        val index = name.lastIndexOf(".")
        if (index < 0) {
            return "*/*"
        }

        // The extension starts at the last dot and keeps it. For "a.v2.pdf" this gives ".pdf",
        // so table keys must include the dot.
        val ext = name.substring(index).lowercase(Locale.getDefault())
        if (ext == "") {
            return "*/*"
        }
        var type = "*/*"
        for (i in 0 until MimeTypeTable.mimeTable.size) {
            if (ext == MimeTypeTable.mimeTable[i][0]) {
                type = MimeTypeTable.mimeTable[i][1]
            }
        }
        return type
    }

/**
 * Offers the file to the other apps that view its type; when none can, says so.
 */
fun Context.openWithOtherApp(file: File) {
    try {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // NEW_TASK lets the viewer start in its own task; the grant lets it read the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val mimeType = file.MIME
        // A content URI is used instead of a file path so that the other app can read the
        // file.
        val contentUri = UriUtils.file2Uri(file)
        intent.setDataAndType(contentUri, mimeType)
        startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
        // The same message is shown for any failure, including when no installed app can
        // handle the type.
        ToastUtils.showShort("无法打开文件,请先安装对应的三方软件")
    }
}
