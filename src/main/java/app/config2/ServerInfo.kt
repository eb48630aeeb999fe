/*
 * Serializable server address whose url property builds a base URL, with equality and hashing
 * based on protocol, domain and port.
 */
package app.config2

import java.io.Serializable

/**
 * 表示一个服务器的网络连接信息。
 * @param protocol 通信协议。
 * @param domain 域名或 IP。
 * @param port 端口号。值为 null 时，则使用通信协议的默认端口。
 */
class ServerInfo(val protocol: Protocol, val domain: String, val port: Int? = null) : Serializable {
    /**
     * 获取此服务器信息对应的测站路径。具体格式为 `<protocol>://<domain>:<port>/`。
     */
    val url: String
        get() = when (protocol) {
            Protocol.HTTP -> "http://${domain}:${port ?: 80}/"
            Protocol.HTTPS -> "https://${domain}:${port ?: 443}/"
        }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is ServerInfo -> false
            protocol != other.protocol -> false
            domain != other.domain -> false
            port != other.port -> false
            else -> true
        }
    }

    /**
     * Combines the same fields equals compares, using factor 31; a null port contributes 0, so
     * equal objects hash equally.
     */
    override fun hashCode(): Int {
        var hash = protocol.hashCode()
        hash = hash * 31 + domain.hashCode()
        hash = hash * 31 + (port?.hashCode() ?: 0)
        return hash
    }

    override fun toString(): String {
        return "ServerInfo(protocol=$protocol, domain=$domain, port=$port)"
    }
}
