package net.elrarix

/**
 * 返回异常
 */
class ResultException(val code: ResultCode, message: String) : Exception(message)
