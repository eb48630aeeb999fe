/*
 * Shows a file name, downloads the file at the URL argument into the app's files directory and
 * then lets the user open it in another app. initView sets up the close button, the name label and
 * a disabled open button. bindListeners starts downloadFile when a URL is present. downloadFile
 * sets mFile, shows progress on the button and enables it on success. openFile reads mFile, so it
 * depends on downloadFile having run first.
 */
package com.syneren.templateproject.modules.comment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import app.view.ids.ViewIds
import app.common.helpers.div
import app.common.helpers.openWithOtherApp
import app.common.helpers.setOnClickListenerUnFast
import app.common.helpers.urlFileSuffix
import app.network.NetworkModule
import app.network.file.fileApi
import app.ui.resources.TitleItemBuilder
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.syneren.peopledeputies.hangzhou.R
import com.syneren.templateproject.base.BaseFragment
import com.syneren.ui.titleview.TitleView
import java.io.File
import java.text.DecimalFormat
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class OtherAppOpenFileFragment : BaseFragment() {

    //region arguments
    private val urlArg: String? by optArgument(ARGUMENT_URL)
    /**
     * Required, so the fragment must be created with arguments that hold ARGUMENT_NAME, as newArgs
     * provides; the URL may be absent.
     */
    private val nameArg: String by requireArgument(ARGUMENT_NAME)

    private fun getFileName(): String = nameArg
    private fun getUrl(): String? = urlArg
    //endregion

    override fun initView() {
        requireView().findViewById<TitleView>(ViewIds.title_view).apply {
            val iconClose = ContextCompat.getDrawable(requireContext(), R.drawable.ic_close)
            // Tinting is skipped when getDrawable returns null.
            iconClose?.setTint(Color.WHITE)
            val left = TitleItemBuilder(requireContext()).apply {
                setIcon(R.id.title_view_close, iconClose)
            }.build()
            setLeft(left)
            setTitleTextColor(Color.WHITE)
            // Only the close item is handled; other action ids are ignored.
            setActionListener { action ->
                when (action.id) {
                    R.id.title_view_close -> onCloseClicked()
                }
            }
        }
        requireView().findViewById<TextView>(ViewIds.tv_folder_name).apply {
            text = getFileName()
        }
        requireView().findViewById<Button>(ViewIds.btn_open).apply {
            setOnClickListenerUnFast {
                openFile()
            }
            // Stays disabled until a download succeeds, so openFile cannot run before mFile names
            // a finished file.
            isClickable = false
            isEnabled = false
        }
    }

    override fun bindListeners() {
        // With no URL nothing is downloaded, the button stays disabled and mFile stays unset.
        getUrl()?.let {
            downloadFile(it)
        }
    }

    private fun onCloseClicked() {
        closeActivity()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initBundle(bundle: Bundle?) {
    }

    override fun loadData() {
    }

    override fun observeData() {
    }

    override fun createContentView(layoutInflater: LayoutInflater): View {
        // Inflated with a null parent, so layout params on the layout's root element are not
        // applied.
        return layoutInflater.inflate(R.layout.fragment_other_app_open_file, null)
    }

    fun downloadFile(url: String) {
        val fileName = getFileName()
        // The suffix keeps the dot and comes from the URL's last path segment, for example ".pdf"
        // from "a/b.pdf" gives "name.pdf". A segment with no dot gives no suffix.
        val fileSuffix = url.urlFileSuffix
        val fullFileName = "$fileName$fileSuffix"
        val app = Utils.getApp()
        // The target is built from filesDir and the full name, and any earlier file with that name
        // is removed before downloading.
        val file = app.filesDir / fullFileName
        if (file.exists()) {
            file.delete()
        }
        // Set before the coroutine starts; openFile reads it once the button is enabled.
        mFile = file

        // Runs in the view's lifecycle scope, so the download is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val fileApi = NetworkModule.retrofitHolder.fileApi
                // The callback gets bytes done and total. For 512 of 2048 the label reads
                // "25.00%". Because the "#.00" pattern drops a leading zero, 1 of 200 reads
                // ".50%".
                fileApi.download(url, file) { current, total ->
                    val percent = DecimalFormat("#.00").format(current.toFloat() / total.toFloat() * 100f)
                    // Each label update is a child of the download coroutine, so it is cancelled
                    // along with it.
                    launch {
                        requireView().findViewById<Button>(ViewIds.btn_open).apply {
                            text = "下载中:${percent}%"
                        }
                    }
                }
                // Reached only when download returns without throwing.
                ToastUtils.showShort("下载成功")

                requireView().findViewById<Button>(ViewIds.btn_open).apply {
                    isClickable = true
                    isEnabled = true
                    text = "用其他应用打开"
                }
            }catch (e: Exception) {
                // Once the view is gone the coroutine is cancelled and ends here without a word.
                ensureActive()
                ToastUtils.showShort("下载失败")
                // After a failure only the label changes, and the button stays disabled.
                requireView().findViewById<Button>(ViewIds.btn_open).apply {
                    text = "下载失败"
                }
            }
        }
    }

    /**
     * lateinit: reading it before downloadFile has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mFile: File

    private fun openFile() {
        requireContext().openWithOtherApp(mFile)
    }

    companion object ArgsBuilder {
        const val ARGUMENT_URL = "ARGUMENT_URL"
        const val ARGUMENT_NAME = "ARGUMENT_NAME"
        /**
         * Puts both keys into the bundle read by urlArg and nameArg.
         */
        fun newArgs(url: String, name: String) = bundleOf(
            ARGUMENT_URL to url,
            ARGUMENT_NAME to name
        )
    }
}
