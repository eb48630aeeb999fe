/*
 * Stores Serializable config values on disk through a CacheDiskUtils instance kept in a
 * files-directory subfolder named after the runtime subclass; get and set share one fixed key,
 * while load and save use keys the caller chooses.
 */
package app.config2

import com.blankj.utilcode.util.CacheDiskUtils
import com.blankj.utilcode.util.Utils
import app.common.helpers.div
import java.io.Serializable

/**
 * 本地配置文件存储类的基类，用于存取各种本地配置维护。
 * @param T 存储到本地的配置数据类型，必须支持序列化。
 */
abstract class ConfigStore<T : Serializable> {
    /**
     * 用于进行实际文件存取的关键对象，存放于应用程序内部私有目录下以类名命名的子目录中。
     */
    private val storage: CacheDiskUtils by lazy {
        // javaClass.name resolves to the concrete subclass, so each subclass gets its own
        // directory, created lazily on first use.
        CacheDiskUtils.getInstance(Utils.getApp().filesDir / javaClass.name)
    }

    open fun clear() {
        storage.clear()
    }

    /**
     * 加载配置数据，不存在或类型不符时返回 null。
     */
    protected open fun loadConfig(): T? {
        val obj = storage.getSerializable("ConfigData", null)
        return obj as? T
    }

    open fun get(): T? = loadConfig()

    fun set(data: T?) = saveConfig(data)

    open fun load(key: String): T? {
        val obj = storage.getSerializable(key, null)
        return obj as? T
    }

    /**
     * 保存配置数据到本地存储中。
     *
     * @param data 要保存的配置数据。
     */
    protected open fun saveConfig(data: T?) {
        storage.put("ConfigData", data)
    }

    open fun save(key: String, data: T) {
        storage.put(key, data)
    }

    open fun onKeyRemoved(key: String) {
    }
}
