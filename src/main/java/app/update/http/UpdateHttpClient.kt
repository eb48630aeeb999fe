/*
 * Implements the update library's HttpManager by running network API calls in a coroutine tied to
 * the given activity. Downloads write to path/fileName and report start, progress, success or
 * failure to the DownloadCallback. GET and POST fetch the update info and pass it back as a JSON
 * string. Exceptions in each call are caught and passed to onError with the exception message.
 */
package app.update.http

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.config.commentApi
import app.network.NetworkModule
import app.network.file.fileApi
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.syneren.update_app.DownloadCallback
import com.syneren.update_app.HttpCallback
import com.syneren.update_app.HttpManager
import com.syneren.update_app.UpdateAppBean
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UpdateHttpClient(private val activity: Activity) : HttpManager {

    override fun download(
        url: String,
        path: String,
        fileName: String,
        callback: DownloadCallback
    ) {
        LogUtils.dTag(
            "UpdateAppHttpUtil",
            "url=$url", "path=$path", "fileName=$fileName",
        )
        val file = File(path, fileName)
        launchInScope {
            try {
                callback.onStart()
                NetworkModule.retrofitHolder.fileApi.download(
                    url = url,
                    file = file,
                    progress = { currentLength, totalLength ->
                        launch {
                            callback.onProgress(currentLength.toFloat() / totalLength, totalLength)
                        }
                    },
                )
                // Reached only after download returns without throwing.
                callback.onSuccess(file)
            } catch (e: Exception) {
                callback.onError(e.message)
            }
        }
    }

    /**
     * The GET entry point calls getUrl and the POST entry point calls fetchUrl; the result is
     * re-serialised to JSON because the library parses a string.
     */
    override fun asyncGet(url: String, params: Map<String, String>, callBack: HttpCallback) {
        launchInScope {
            try {
                val updateAppBean = NetworkModule.retrofitHolder.commentApi.getUrl(url, params)
                callBack.onSuccess(GsonUtils.toJson(updateAppBean))
            } catch (e: Exception) {
                callBack.onError(e.message)
            }
        }
    }

    override fun asyncPost(url: String, params: Map<String, String>, callBack: HttpCallback) {
        launchInScope {
            try {
                val updateAppBean = NetworkModule.retrofitHolder.commentApi.fetchUrl(url, params)
                callBack.onSuccess(GsonUtils.toJson(updateAppBean))
            } catch (e: Exception) {
                callBack.onError(e.message)
            }
        }
    }

    /**
     * An AppCompatActivity supplies its lifecycleScope, so the work is cancelled when the activity
     * is destroyed; any other Activity gets a new main-thread scope that nothing here cancels.
     */
    private fun launchInScope(block: suspend CoroutineScope.() -> Unit) {
        when (activity) {
            is AppCompatActivity -> activity.lifecycleScope
            else -> CoroutineScope(Dispatchers.Main)
        }.launch(block = block)
    }
}
