/*
 * Shows a local document with the TBS reader view, or an error panel when the reader rejects the
 * file type. initView checks the path argument, builds a full-size TbsReaderView inside
 * fl_rootview and calls openFile. openFile asks preOpen about the extension, then shows either the
 * reader or ll_error_handle. The panel's buttons can run openFile again or hand the file to
 * another app. onDestroy stops the reader.
 */
package com.syneren.templateproject.modules.comment.tbs

import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.os.bundleOf
import app.common.helpers.openWithOtherApp
import app.common.helpers.setOnClickListenerUnFast
import com.syneren.peopledeputies.hangzhou.R
import com.syneren.templateproject.base.BaseFragment
import com.tencent.smtt.sdk.TbsReaderView
import kotlinx.android.synthetic.main.fragment_tbs.*
import java.io.File

class TBSFileViewFragment : BaseFragment(), TbsReaderView.ReaderCallback {

    /**
     * Path stored by newInstance under ARGUMENT_FILE_PATH.
     */
    private val filePathArg: String by requireArgument(ARGUMENT_FILE_PATH)

    /**
     * Created in initView; openFile returns early while this is still null.
     */
    private var readerView: TbsReaderView? = null

    override fun createContentView(layoutInflater: LayoutInflater): View {
        return layoutInflater.inflate(R.layout.fragment_tbs, null)
    }

    override fun initView() {
        setupErrorButtons(ll_error_handle)
        // An empty path, a missing file or a directory shows a toast and closes the activity.
        if (TextUtils.isEmpty(filePathArg) || !File(filePathArg).isFile) {
            Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show()
            closeActivity()
        }
        // This fragment is passed as the reader's ReaderCallback.
        readerView =
            TbsReaderView(requireContext(), this).also {
                it.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            }

        fl_rootview.addView(readerView)
        openFile(filePathArg)
    }

    override fun observeData() {
    }

    override fun initBundle(bundle: Bundle?) {
    }

    override fun afterInit() {
    }

    override fun loadData() {
    }

    /**
     * Reader callbacks are only logged.
     */
    override fun onCallBackAction(actionType: Int, args: Any, result: Any) {
        Log.d(TAG, "onCallBackAction $actionType,$args,$result")
    }

    override fun onDestroy() {
        super.onDestroy()
        readerView!!.onStop()
    }

    private fun openFile(path: String) {
        // "filePath" and "tempPath" are the keys passed to TbsReaderView.openFile; the temporary
        // path is the external storage root.
        val localBundle = Bundle()
        localBundle.putString("filePath", path)
        localBundle.putString(
            "tempPath",
            Environment.getExternalStorageDirectory().path
        )
        val isSupport = readerView?.preOpen(getFileExtension(path), false) ?: return

        // Reader and error panel are shown one at a time.
        if (isSupport) {
            readerView?.openFile(localBundle)
            readerView?.visibility = View.VISIBLE
            ll_error_handle.visibility = View.GONE
        } else {
            readerView?.visibility = View.GONE
            ll_error_handle.visibility = View.VISIBLE
        }
    }

    private fun setupErrorButtons(group: ViewGroup) {
        btn_retry_with_tbs
            .setOnClickListenerUnFast {
                openFile(filePathArg)
            }

        btn_view_with_other_app
            .setOnClickListenerUnFast {
                requireContext().openWithOtherApp(File(filePathArg))
            }
    }

    /**
     * The text after the last dot, e.g. "/data/a.b/report.pdf" gives "pdf". With no dot,
     * lastIndexOf gives -1, so the whole path comes back.
     */
    private fun getFileExtension(path: String?): String {
        return path!!.substring(path.lastIndexOf(".") + 1)
    }

    companion object {
        const val TAG = "TBSFileViewFragment"
        const val ARGUMENT_FILE_PATH = "FILE_PATH"

        fun newInstance(localPath: String): TBSFileViewFragment {
            val f = TBSFileViewFragment()
            f.arguments = bundleOf(ARGUMENT_FILE_PATH to localPath)
            return f
        }
    }
}
