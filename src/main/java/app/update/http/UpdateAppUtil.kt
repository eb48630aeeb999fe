/*
 * Runs an app version check against the configured server: it builds the endpoint URL, posts the
 * installed version name, and hands control to the update library's UpdateManager with
 * UpdateHttpClient as transport. The library returns the server reply either through parseJson,
 * which maps it into an UpdateAppBean, or through onError. A process-wide flag allows one
 * automatic check, while manual checks always run.
 */
package app.update.http

import android.app.Activity
import android.util.Log
import app.common.helpers.showToast
import app.config.getServerConfig
import app.network.NetworkModule
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.syneren.peopledeputies.hangzhou.R
import com.syneren.update_app.ExceptionHandler
import com.syneren.update_app.UpdateAppBean
import com.syneren.update_app.UpdateCallback
import com.syneren.update_app.UpdateManager
import org.json.JSONObject

/**
 * 检查版本更新
 */
object UpdateAppUtil {

    /**
     * Cleared by the first automatic check, and this object lives as long as the process, so later
     * automatic checks stop early until the app restarts.
     */
    private var autoCheckEnabled = true

    fun checkUpdate(
        activity: Activity,
        handCheck: Boolean,
        callback: UpdateCheckCallback? = null,
    ) {
        // Example: an automatic call passes and clears the flag; a second automatic call returns
        // here, but a call with handCheck true still proceeds.
        if (!autoCheckEnabled && !handCheck) {
            return
        }
        if (!handCheck) {
            autoCheckEnabled = false
        }
        val serverConfig = getServerConfig(NetworkModule.lazyHolder)
        // The path is appended to the base URL with no separator, so the base URL must end in a
        // slash; apply only logs the string and returns it unchanged.
        val finalUrl = "${serverConfig.get().url}api/Home/UpdateAndroidApp".apply {
            Log.e("UpdateAppUtil", "update: $this")
        }
        val params = hashMapOf<String, String>()
        val version = AppUtils.getAppVersionName()
        params["version"] = version
        UpdateManager.Builder().apply {
            setActivity(activity)
            setUrl(finalUrl)
            setParams(params)
            setPost(true)
            exceptionHandler = ErrorLogger
            // 网络请求类
            httpManager = UpdateHttpClient(activity)
            topDrawable = R.mipmap.ic_update_app_top
        }.build().check(object : UpdateCallback {
            // On a manual check, any error, whatever msg says, is shown to the user as "already up
            // to date"; automatic checks stay silent.
            override fun onError(msg: String) {
                LogUtils.dTag("UpdateAppUtil", msg)
                if (handCheck) {
                    showToast("当前已是最新版本")
                }
                callback?.onFinished()
            }

            // optString gives an empty string and optBoolean gives false for absent keys, and
            // malformed JSON is caught below, so this returns a mostly empty bean instead of
            // throwing.
            override fun parseJson(json: String): UpdateAppBean {
                val updateAppBean = UpdateAppBean()
                try {
                    val obj = JSONObject(json)
                    LogUtils.iTag("UpdateAppUtil", obj.optString("update"))
                    // 自定义的json格式
                    //  update                     是否有新版本       true（有新版） , false（无新版本）
                    //  update_def_dialog_title    对话框的title    （例如“发现新版本：v2.1.6”）
                    //  new_version                更新的版本      string  （v3.2.5）
                    //  target_size                文件大小        string   ("87.25M")
                    //  update_log                 更新的内容      string
                    //  apk_file_url               下载的地址       string
                    //  constraint                 是否强制更新     boolean
                    //  new_md5                    文件的md5值     String  （md5）
                    updateAppBean//是否有新版本
                        .setUpdate(obj.optString("update"))
                        //原始的json字符串
                        .setOriginRes(json)
                        //更新的版本
                        .setNewVersion(obj.optString("new_version"))
                        //更新提示的标题
                        .setUpdateDefDialogTitle(obj.optString("update_def_dialog_title"))
                        //下载新版本的地址
                        .setApkFileUrl(obj.optString("apk_file_url"))
                        //下载的大小
                        .setTargetSize(obj.optString("target_size"))
                        //更新的内容
                        .setUpdateLog(obj.optString("update_log"))
                        //是否是强制更新
                        .setConstraint(obj.optBoolean("constraint"))
                    //下载的新版本md5值
                    updateAppBean.setNewMd5(obj.optString("new_md5"))
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                return updateAppBean
            }
        })
    }

    interface UpdateCheckCallback {
        fun onFinished()
    }

    /**
     * Used as the builder's exception handler: it prints the stack trace and logs the message, or
     * fixed text when the message is null.
     */
    object ErrorLogger : ExceptionHandler {
        override fun onException(e: Exception) {
            e.printStackTrace()
            Log.e("UpdateAppUtil", e.message ?: "更新app错误")
        }
    }
}
