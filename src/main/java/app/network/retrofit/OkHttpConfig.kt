/*
 * Holds mutable client settings that createClient turns into a new OkHttpClient on each call; set
 * the fields first, as later changes do not affect clients already built.
 */
package app.network.retrofit

import android.util.Log
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

class OkHttpConfig {


    /**
     * All four timeouts are in seconds.
     */
    var connectTimeout = 5L

    var readTimeout = 20L

    var writeTimeout = 20L

    var callTimeout = 20L

    var networkInterceptors: List<Interceptor> = emptyList()

    var interceptors: List<Interceptor> = emptyList()

    var loggingEnabled = true

    internal fun createClient(): OkHttpClient = with(OkHttpClient.Builder()) {

        connectTimeout(connectTimeout, TimeUnit.SECONDS)

        readTimeout(readTimeout, TimeUnit.SECONDS)

        writeTimeout(writeTimeout, TimeUnit.SECONDS)

        callTimeout(callTimeout, TimeUnit.SECONDS)

        // Each list is added in its own order; network interceptors run only for calls that reach
        // the network, application interceptors once per call.
        networkInterceptors.forEach { addNetworkInterceptor(it) }

        interceptors.forEach { addInterceptor(it) }

        // Added after the custom application interceptors, so it logs requests with their changes
        // applied and logs responses, full bodies included, before they see them.
        if (loggingEnabled) {
            addInterceptor(with(HttpLoggingInterceptor(HttpLogger())) {
                level = HttpLoggingInterceptor.Level.BODY
                this
            })
        }

        build()
    }

    internal class HttpLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            // A message with two newlines becomes three separate Log.e entries under the "HTTP"
            // tag.
            message.split("\n").let {
                it.forEach { msg ->
                    Log.e("HTTP", msg)
                }
            }
            //分割多个段落，分别日志输出，尽可能的看得更全
        }
    }
}
