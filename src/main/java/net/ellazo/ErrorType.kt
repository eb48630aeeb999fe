package net.ellazo

/**
 * 错误类型枚举
 */
enum class ErrorType() {
    /**
     * HTTP 状态码错误
     */
    HTTP_CODE_ERROR,
    /**
     * Json 解析错误
     */
    JSON_PARSE_ERROR,
    /**
     * 连接错误
     */
    CONNECT_ERROR,
    /**
     * 安全证书异常
     */
    SSL_ERROR,
    /**
     * 请求超时
     */
    TIME_OUT_ERROR,
    /**
     * dns解析失败
     */
    DNS_ERROR,
    /**
     * 其它错误
     */
    UNKNOWN_ERROR
}
