/*
 * Downloads or locates a document and embeds TBSFileViewFragment to display it, under a
 * white-tinted title bar. afterInit requests the storage permission, and only a grant starts the
 * work. startDownload reuses a cached copy in filesDir, asks the activity-scoped TbsViewModel to
 * download it, or treats the argument as a local path. The ViewModel's progress and downloadedFile
 * feed the progress bar and checkFileAndOpen. checkFileAndOpen initialises TBS and, on success,
 * places the viewer in fl_tbs.
 */
package com.syneren.templateproject.modules.comment.tbs

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import app.common.helpers.TbsInitializer
import androidx.fragment.app.activityViewModels
import app.common.helpers.div
import app.common.helpers.urlFileSuffix
import app.ui.resources.TitleItemBuilder
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.RegexUtils
import com.syneren.peopledeputies.hangzhou.R
import com.syneren.templateproject.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_tbs_container.*
import java.io.File

class TbsFragment : BaseFragment() {

    companion object {
        private const val ARGUMENT_URL = "ARGUMENT_URL"
        private const val ARGUMENT_TITLE = "ARGUMENT_TITLE"

        /**
         * Builds the arguments read by urlArg and titleArg; the title may be null, which leaves
         * the title text unset.
         */
        fun newArguments(url: String, title: String?): Bundle {
            return bundleOf(
                ARGUMENT_URL to url,
                ARGUMENT_TITLE to title
            )
        }
    }

    /**
     * Scoped to the activity, so the download state is shared with other fragments of that
     * activity.
     */
    private val viewModel by activityViewModels<TbsViewModel>()

    private val urlArg: String? by optArgument(ARGUMENT_URL)

    private val titleArg: String? by optArgument(ARGUMENT_TITLE)

    override fun createContentView(layoutInflater: LayoutInflater): View {
        return layoutInflater.inflate(R.layout.fragment_tbs_container, null)
    }

    override fun initBundle(savedInstanceState: Bundle?) {
    }

    override fun afterInit() {
        requestStoragePermission()
    }

    override fun loadData() {
    }

    override fun initView() {
        val titleView = title_view

        val backIcon = ContextCompat.getDrawable(requireContext(), R.mipmap.ic_back)
        backIcon?.setTint(Color.WHITE)

        val closeIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_close)
        closeIcon?.setTint(Color.WHITE)

        // Only a close icon is added on the left; both back and close ids close the activity in
        // the listener below.
        titleView.setLeft(
            TitleItemBuilder(requireContext())
                .apply { setIcon(R.id.title_view_close, closeIcon) }
                .build()
        )

        titleArg?.let { titleView.setTitleText(it) }
        titleView.setTitleTextColor(Color.WHITE)

        titleView.setActionListener {
            when (it.id) {
                R.id.title_view_back, R.id.title_view_close -> closeActivity()
            }
        }
    }

    override fun observeData() {
        viewModel.downloadedFile
            .observe(
                this,
                Observer {
                    // Runs once the ViewModel publishes the finished file; the bar is hidden
                    // whether or not TBS then initialises.
                    checkFileAndOpen(it)
                    progress_bar.visibility = View.GONE
                }
            )

        viewModel.progress
            .observe(
                this,
                Observer {
                    // The ViewModel sends a percentage from 0 to 100, which is scaled by 100 here,
                    // e.g. 25 becomes 2500.
                    progress_bar.progress = it * 100
                }
            )
    }

    private fun checkFileAndOpen(file: File) {
        // The viewer is only embedded after TBS initialisation reports its result.
        TbsInitializer.initWithCallback { showTbsFragment(it, file) }
    }

    private fun showTbsFragment(isSuccess: Boolean, file: File) {

        // The callback can arrive after the fragment is detached. childFragmentManager cannot be
        // used then, so nothing is shown.
        if (!isAdded) return
        if (isSuccess) {
            // replace keeps at most one viewer in fl_tbs across repeated opens. On failure nothing
            // is embedded. The callback may come after the state was saved, in the background.
            childFragmentManager.beginTransaction()
                .replace(
                    R.id.fl_tbs,
                    TBSFileViewFragment.newInstance(file.path)
                )
                .commitAllowingStateLoss()
        }
    }

    private fun requestStoragePermission() {
        PermissionUtils.permission("STORAGE")
            .apply {
                callback(
                    object : PermissionUtils.FullCallback {
                        // On denial nothing is downloaded or displayed.
                        override fun onDenied(permissionsDeniedForever: MutableList<String>, permissionsDenied: MutableList<String>) {
                        }

                        override fun onGranted(permissionsGranted: MutableList<String>) {
                            startDownload()
                        }
                    }
                )
            }
            .request()
    }

    private fun startDownload() {
        // Without a url argument the screen stays empty.
        val url = this.urlArg ?: return
        // Urls accepted by RegexUtils.isURL are cached in the app directory. Anything else is opened as a
        // local file path.
        if (RegexUtils.isURL(url)) {
            // local copy is named after the url's hash plus the extension of its last path segment
            val fileName = url.hashCode().toString() + url.urlFileSuffix
            // hashCode can be negative, so a name may start with "-". Equal urls always map to the
            // same file, which makes the exists check below a cache hit.
            val targetFile = requireContext().filesDir / fileName
            if (!targetFile.exists()) {
                downloadFile(targetFile)
            } else {
                checkFileAndOpen(targetFile)
            }
        } else {
            // No existence check here; TBSFileViewFragment closes the activity if the path is not
            // a file.
            checkFileAndOpen(File(url))
        }

    }

    private fun downloadFile(file: File) {
        // progress bar
        progress_bar.progress = 0
        progress_bar.visibility = View.VISIBLE

        // request file
        viewModel.download(urlArg!!, file)
    }
}
