/*
 * Holds one file download for TBS viewing and exposes its percentage progress and the finished
 * file as LiveData. TbsFragment observes both.
 */
package com.syneren.templateproject.modules.comment.tbs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.file.fileApi
import com.syneren.templateproject.base.BaseViewModel
import kotlinx.coroutines.launch
import java.io.File

class TbsViewModel : BaseViewModel() {

    private val downloadedFileLiveData = MutableLiveData<File>()
    val downloadedFile: LiveData<File> = downloadedFileLiveData

    private val progressLiveData = MutableLiveData<Int>()
    val progress: LiveData<Int> = progressLiveData

    fun download(url: String, file: File) {
        requestApi({ }, false) { api, local ->
            api.fileApi.download(url, file) { bytesRead, contentLength ->
                viewModelScope.launch {
                    // Updates from the download callback are launched in viewModelScope before
                    // being set. For example, 512 of 2048 bytes gives 25.
                    progressLiveData.value = ((bytesRead / contentLength.toFloat()) * 100).toInt()
                }
            }
            // Published after fileApi.download returns, which triggers the fragment's open step.
            downloadedFileLiveData.value = file
        }
    }

}
