// Stand-in for the update library com.syneren.update_app (not served here): check() asks the server
// through the app's HttpManager, and when parseJson reports an update it shows a plain AlertDialog
// whose 立即更新 downloads the APK into the cache dir and opens the system installer.
package com.syneren.update_app

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.widget.Toast
import com.blankj.utilcode.util.UriUtils
import java.io.File

class UpdateManager private constructor(private val builder: Builder) {

    class Builder {
        internal var targetActivity: Activity? = null
        internal var checkUrl: String = ""
        internal var checkParams: Map<String, String> = emptyMap()
        internal var usePost = false
        var exceptionHandler: ExceptionHandler? = null
        var httpManager: HttpManager? = null
        var topDrawable: Int = 0

        fun setActivity(activity: Activity) = apply { targetActivity = activity }

        fun setUrl(url: String) = apply { checkUrl = url }

        fun setParams(params: Map<String, String>) = apply { checkParams = params }

        fun setPost(post: Boolean) = apply { usePost = post }

        fun build() = UpdateManager(this)
    }

    fun check(callback: UpdateCallback) {
        val activity = builder.targetActivity ?: return
        val http = builder.httpManager ?: return
        val httpCallback = object : HttpCallback {
            override fun onSuccess(result: String) {
                try {
                    val bean = callback.parseJson(result)
                    if (bean.isUpdate()) {
                        showUpdateDialog(activity, http, bean)
                    } else {
                        callback.onError("没有新版本")
                    }
                } catch (e: Exception) {
                    builder.exceptionHandler?.onException(e)
                    callback.onError(e.message ?: "更新检查失败")
                }
            }

            override fun onError(error: String?) {
                callback.onError(error ?: "更新检查失败")
            }
        }
        if (builder.usePost) {
            http.asyncPost(builder.checkUrl, builder.checkParams, httpCallback)
        } else {
            http.asyncGet(builder.checkUrl, builder.checkParams, httpCallback)
        }
    }

    private fun showUpdateDialog(activity: Activity, http: HttpManager, bean: UpdateAppBean) {
        if (activity.isFinishing) return
        val title = bean.getUpdateDefDialogTitle().takeUnless { it.isNullOrEmpty() }
            ?: "是否升级到${bean.getNewVersion().orEmpty()}版本？"
        val size = bean.getTargetSize().takeUnless { it.isNullOrEmpty() }?.let { "新版本大小：$it\n\n" }.orEmpty()
        val dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(size + bean.getUpdateLog().orEmpty())
            .setCancelable(!bean.isConstraint())
            .setPositiveButton("立即更新") { _, _ -> download(activity, http, bean) }
        if (builder.topDrawable != 0) dialog.setIcon(builder.topDrawable)
        // A forced update leaves no way to decline.
        if (!bean.isConstraint()) dialog.setNegativeButton("取消", null)
        dialog.show()
    }

    private fun download(activity: Activity, http: HttpManager, bean: UpdateAppBean) {
        val progressDialog = ProgressDialog(activity).apply {
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            setTitle("正在下载")
            setCancelable(false)
            max = 100
        }
        val fileName = "${activity.packageName}_${bean.getNewVersion().orEmpty()}.apk"
        http.download(bean.getApkFileUrl().orEmpty(), activity.cacheDir.path, fileName, object : DownloadCallback {
            override fun onStart() {
                progressDialog.show()
            }

            override fun onProgress(progress: Float, totalSize: Long) {
                progressDialog.progress = (progress * 100).toInt()
            }

            override fun onSuccess(file: File) {
                progressDialog.dismiss()
                val install = Intent(Intent.ACTION_VIEW)
                    .setDataAndType(UriUtils.file2Uri(file), "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                activity.startActivity(install)
            }

            override fun onError(msg: String?) {
                progressDialog.dismiss()
                Toast.makeText(activity, "下载失败：${msg.orEmpty()}", Toast.LENGTH_SHORT).show()
            }
        })
    }
}
