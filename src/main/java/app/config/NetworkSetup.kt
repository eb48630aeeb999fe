/*
 * Configures the shared Retrofit instance: a Gson-backed response converter, an application
 * interceptor that gives empty POSTs a JSON body, and a network interceptor that stamps every
 * request with the stored token. initNetwork must run before RetrofitHolder's Retrofit is used,
 * and the base URL is read from the server config only at that call.
 */
package app.config

import com.google.gson.Gson
import app.network.NetworkModule
import app.network.retrofit.OkHttpConfig
import app.network.retrofit.RetrofitFactory
import app.network.retrofit.RetrofitHolder
import net.elrarix.ResponseConverterFactory
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

object NetworkSetup {
    fun initNetwork() {
        RetrofitHolder.init(
            RetrofitFactory().apply {
                converterFactories = listOf(
                    ResponseConverterFactory(Gson())
                )
                clientConfig = OkHttpConfig().apply {
                    // The header is added as a network interceptor. An empty POST body is filled in
                    // by an application interceptor, before OkHttp sets Content-Length from it.
                    networkInterceptors = listOf(
                        AppOpenIdInterceptor
                    )
                    interceptors = listOf(PostBodyInterceptor)
                }
            },
            NetworkModule.lazyHolder.server.get().url
        )
    }

    object PostBodyInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            var request = chain.request()
            if (request.method.toUpperCase() == "POST") {
                // A missing body counts as length 0 and is replaced; a body of unknown length
                // reports -1 and is sent as is.
                if ((request.body?.contentLength() ?: 0L) == 0L) {
                    // 填充 body
                    request = request.newBuilder().post("{}".toRequestBody("application/json".toMediaType())).build()
                }
            }
            return chain.proceed(request)
        }
    }

    object AppOpenIdInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request().newBuilder()
            // The token is read per request, so a newly stored token applies at once; with no
            // token the header is sent empty.
            request.addHeader("appopenid", NetworkModule.lazyHolder.token.get() ?: "")
            return chain.proceed(request.build())
        }
    }
}
