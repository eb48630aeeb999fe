package app.common.helpers

import android.content.Context
import android.net.Uri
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
