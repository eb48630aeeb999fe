// Stand-in for the update library com.syneren.update_app (not served here): the callback and
// network interfaces the app implements.
package com.syneren.update_app

import java.io.File

interface UpdateCallback {
    fun onError(msg: String)

    fun parseJson(json: String): UpdateAppBean
}

interface ExceptionHandler {
    fun onException(e: Exception)
}

interface HttpCallback {
    fun onSuccess(result: String)

    fun onError(error: String?)
}

interface DownloadCallback {
    fun onStart()

    fun onProgress(progress: Float, totalSize: Long)

    fun onSuccess(file: File)

    fun onError(msg: String?)
}

interface HttpManager {
    fun download(url: String, path: String, fileName: String, callback: DownloadCallback)

    fun asyncGet(url: String, params: Map<String, String>, callBack: HttpCallback)

    fun asyncPost(url: String, params: Map<String, String>, callBack: HttpCallback)
}
