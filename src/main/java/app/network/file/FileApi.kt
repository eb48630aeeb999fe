package app.network.file

import app.network.retrofit.RetrofitHolder

/**
 * 每次访问都会创建新的UploadAndDownload
 */
val RetrofitHolder.fileApi: UploadAndDownload
    get() = lazy { UploadAndDownload() }.value
