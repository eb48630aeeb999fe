/*
 * Handles the choice in the save-image menu: it shows a loading popup, downloads the URL and saves
 * the result to the gallery, then dismisses the popup with a success or failure toast.
 */
package app.common.helpers

import android.content.Context
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 保存图片弹窗事件监听器
 */
class SaveDialogListener(private val context: Context, private val url: String) :
    OnSelectListener {
    /**
     * position and text are unused because the menu built by showSaveDialog has only one item.
     */
    override fun onSelect(position: Int, text: String) {
        ImageSaver.run {
            launchByContext(context) {
                val builder = XPopup.Builder(context)
                    .apply {
                        // With back press and outside taps disabled, the user cannot close the
                        // popup while the save runs.
                        dismissOnBackPressed(false)
                        dismissOnTouchOutside(false)
                    }
                    .asLoading("保存中...")
                builder.show()
                // The download runs on Dispatchers.IO so network I/O stays off the launching context.
                withContext(Dispatchers.IO) {
                    val bitmap = downloadBitmap(url)
                    bitmap?.let {
                        saveBitmapToGallery(it) { _ ->
                            builder.smartDismiss()
                            showToast("保存成功")
                        }
                    } ?: run {
                        builder.smartDismiss()
                        showToast("保存失败，图片类型不支持或者图片损坏")
                    }
                }
            }
        }
    }
}
