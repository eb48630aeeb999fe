/*
 * Wraps low-level network and parsing exceptions into an ApiException that carries an ErrorType
 * and a localized message read from app string resources. create checks the exception's runtime
 * class branch by branch and takes the first match, and anything unmatched becomes UNKNOWN_ERROR.
 * The original exception is kept both as source and as the Exception cause.
 */
package net.ellazo

import android.net.ParseException
import com.blankj.utilcode.util.Utils
import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import com.syneren.peopledeputies.hangzhou.R
import org.json.JSONException
import retrofit2.HttpException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

/**
 * API异常
 */
class ApiException(
    /**
     * 异常类型
     */
    val type: ErrorType, message: String,
    /**
     * 原始异常
     */
    val source: Exception
) : Exception(message, source) {

    /**
     * Api异常工厂方法
     */
    companion object Factory {
        fun create(exception: Exception): ApiException {
            // SocketTimeoutException and InterruptedIOException share one branch, so any other
            // InterruptedIOException subclass is also reported as a timeout. For HttpException,
            // the resource string is formatted with the HTTP status code, for example 404.
            return when (exception) {
                is HttpException -> ApiException(
                    ErrorType.HTTP_CODE_ERROR,
                    getString(R.string.request_exception_http_code_error).format(exception.code()),
                    exception
                )
                is JsonParseException, is JSONException, is ParseException, is MalformedJsonException -> ApiException(
                    ErrorType.JSON_PARSE_ERROR,
                    getString(R.string.request_exception_json_parse_error),
                    exception
                )
                is ConnectException -> ApiException(
                    ErrorType.CONNECT_ERROR,
                    getString(R.string.request_exception_connect_error),
                    exception
                )
                is SSLException -> ApiException(
                    ErrorType.SSL_ERROR,
                    getString(R.string.request_exception_ssl_error),
                    exception
                )
                is SocketTimeoutException, is InterruptedIOException -> ApiException(
                    ErrorType.TIME_OUT_ERROR,
                    getString(R.string.request_exception_time_out_error),
                    exception
                )
                is UnknownHostException -> ApiException(
                    ErrorType.DNS_ERROR,
                    getString(R.string.request_exception_dns_error),
                    exception
                )
                else -> ApiException(
                    ErrorType.UNKNOWN_ERROR,
                    getString(R.string.request_exception_unknown_error),
                    exception
                )
            }

        }

        /**
         * Reads from the application context returned by Utils.getApp, so it needs no Activity.
         */
        private fun getString(resId: Int): String = Utils.getApp().getString(resId)
    }
}
