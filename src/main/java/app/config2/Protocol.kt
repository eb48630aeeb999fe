/*
 * Protocols that ServerInfo maps to URL schemes and default ports.
 */
package app.config2

/**
 * 表示服务器支持的所有网络通信协议的枚举。
 */
enum class Protocol() {
    HTTP,
    HTTPS
}
