package net.elrarix

/**
 * 返回错误码
 */
enum class ResultCode(val code: Int) {
    /**
     * The code values are matched against the response "code" field by ResponseBodyConverter.
     */
    SUCCESS(100),//成功
    KICKED(202),//被踢出
    ERROR(0)//失败
}
