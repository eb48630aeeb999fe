// Stand-in for the update library com.syneren.update_app (not served here): the update-check answer.
// Field names are the JSON keys, so Gson reads and writes the server's form; setters chain.
package com.syneren.update_app

@Suppress("PropertyName")
class UpdateAppBean {
    private var update: String? = null
    private var new_version: String? = null
    private var apk_file_url: String? = null
    private var update_log: String? = null
    private var update_def_dialog_title: String? = null
    private var target_size: String? = null
    private var constraint: Boolean = false
    private var new_md5: String? = null
    private var origin_res: String? = null

    fun setUpdate(update: String?) = apply { this.update = update }

    /** "Yes" or "true" (any case) means a newer version exists. */
    fun isUpdate() = "Yes".equals(update, true) || "true".equals(update, true)

    fun setOriginRes(originRes: String?) = apply { origin_res = originRes }

    fun getNewVersion() = new_version

    fun setNewVersion(newVersion: String?) = apply { new_version = newVersion }

    fun getUpdateDefDialogTitle() = update_def_dialog_title

    fun setUpdateDefDialogTitle(title: String?) = apply { update_def_dialog_title = title }

    fun getApkFileUrl() = apk_file_url

    fun setApkFileUrl(apkFileUrl: String?) = apply { apk_file_url = apkFileUrl }

    fun getTargetSize() = target_size

    fun setTargetSize(targetSize: String?) = apply { target_size = targetSize }

    fun getUpdateLog() = update_log

    fun setUpdateLog(updateLog: String?) = apply { update_log = updateLog }

    fun isConstraint() = constraint

    fun setConstraint(constraint: Boolean) = apply { this.constraint = constraint }

    fun setNewMd5(newMd5: String?) = apply { new_md5 = newMd5 }
}
