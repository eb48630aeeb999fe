/*
 * Keeps the chosen server in a ConfigStore and falls back to an entry from the built-in
 * name-to-server table when nothing is stored. Both get and loadConfig go through this fallback,
 * so callers receive a non-null ServerInfo.
 */
package com.syneren.templateproject.datasource.local

import app.config2.ConfigStore
import app.config2.Protocol
import app.config2.ServerInfo

class ServerConfig : ConfigStore<ServerInfo>() {

    // Used when no server has been stored yet
    private val defaultServer = buildServers().get("云生产")

    override fun loadConfig(): ServerInfo {
        // defaultServer is null only if its key is absent from buildServers, and then this line
        // throws.
        return super.loadConfig() ?: defaultServer!!
    }

    override fun get(): ServerInfo = loadConfig()

    fun buildServers(): Map<String, ServerInfo> {
        return mapOf(
            "张三" to ServerInfo(Protocol.HTTP, "192.168.0.93", 5103),
            "本地" to ServerInfo(Protocol.HTTP, "local.api.example"),
            "云验证" to ServerInfo(Protocol.HTTPS, "staging.api.example"),
            "云生产" to ServerInfo(Protocol.HTTPS, "api.example"),
        )
    }

}
