/*
 * Builds a Retrofit from lists of converter and call adapter factories plus an OkHttpConfig. Each
 * createRetrofit call creates a new OkHttpClient from clientConfig.
 */
package app.network.retrofit

import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit

class RetrofitFactory {

    var clientConfig = OkHttpConfig()

    var converterFactories: List<Converter.Factory> = emptyList()

    var callAdapterFactories: List<CallAdapter.Factory> = emptyList()

    internal fun createRetrofit(baseUrl: String): Retrofit {
        val retrofit = with(Retrofit.Builder()) {
            // Converters are added in list order, and Retrofit asks them in that order, so the
            // first one that handles a type wins.
            converterFactories.forEach {
                addConverterFactory(it)
            }
            callAdapterFactories.forEach {
                addCallAdapterFactory(it)
            }
            client(clientConfig.createClient())
            // Retrofit rejects a base URL whose path does not end in "/".
            baseUrl(baseUrl)
            this
        }.build()

        return retrofit
    }
}
