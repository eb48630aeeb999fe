package app.common.helpers

import android.content.Context
import h.m.b.j.f_2
import k.a.v0

/**
 * 保存图片弹窗事件监听器
 */
class SaveDialogListener(private val context: Context, private val url: String) :
    f_2 {
    /**
     * Every item triggers a save, since the dialog has one item only.
     */
    override fun a(position: Int, text: String) {
        ImageSaver.run {
            launchByContext(context) {
                val builder = h.m.b.f_2.a(context)
                    .apply {
                        // The progress dialog cannot be dismissed by the user, so it stays until
                        // the save ends.
                        h(false)
                        i(false)
                    }
                    .f("保存中...")
                builder.D()
                // The download runs on v0.b() so network I/O stays off the launching context.
                k.a.d_2.c(v0.b()) {
                    val bitmap = downloadBitmap(url)
                    bitmap?.let {
                        saveBitmapToGallery(it) { _ ->
                            builder.F()
                            showToast("保存成功")
                        }
                    } ?: run {
                        builder.F()
                        showToast("保存失败，图片类型不支持或者图片损坏")
                    }
                }
            }
        }
    }
}
