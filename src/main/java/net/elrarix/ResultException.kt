package net.elrarix

/**
 * 返回异常
 */
class ResultException(code: ResultCode, message: String) : Exception(message)
