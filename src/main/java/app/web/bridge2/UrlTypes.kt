package app.web.bridge2

import java.util.Locale

/**
 * Sorts a download URL by the extension of its path. Office documents, PDF and plain text are the
 * types the TBS reader previews (see WebPageController's download handler).
 */
object UrlTypes {
    /**
     * Callers compare these numbers, so their values must stay as they are.
     */
    const val TYPE_OTHER = 0
    const val TYPE_OFFICE = 1
    const val TYPE_PDF = 2
    const val TYPE_IMAGE = 3
    const val TYPE_TEXT = 4

    private val office = setOf("doc", "docx", "xls", "xlsx", "ppt", "pptx")
    private val image = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp")
    private val text = setOf("txt")

    fun typeOf(url: String?): Int {
        if (url.isNullOrEmpty()) return TYPE_OTHER
        // The query and the fragment are not part of the file name.
        val path = url.substringBefore('#').substringBefore('?')
        val name = path.substringAfterLast('/')
        // A name without a dot has no extension.
        if (!name.contains('.')) return TYPE_OTHER
        // Locale.ROOT keeps lowercasing the same in every locale; in Turkish, "I" would otherwise
        // not become "i".
        val ext = name.substringAfterLast('.').lowercase(Locale.ROOT)
        return when (ext) {
            in office -> TYPE_OFFICE
            "pdf" -> TYPE_PDF
            in image -> TYPE_IMAGE
            in text -> TYPE_TEXT
            else -> TYPE_OTHER
        }
    }
}
